// Stand-in for ML Kit's model download conditions, which no registry here serves; built with
// new b_2.a_2().a(), with no requirements set.
package c.a.e.a.b;

public class b_2 {

    public static class a_2 {
        public b_2 a() {
            return new b_2();
        }
    }
}
