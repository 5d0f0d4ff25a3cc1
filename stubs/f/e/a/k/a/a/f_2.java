// Stand-in for the image library's camera focus callback: told when a focus request has finished.
package f.e.a.k.a.a;

public interface f_2 {
    void a();
}
