// Stand-in for the image library's filter-init listener: told when the camera view's filters are ready.
package f.e.a.j.a;

public interface a {
    void a();
}
