// Stand-in for XXPermissions' OnPermissionCallback (not served by any registry): the request's result callback.
package f.c.a;

import java.util.List;

public interface d_2 {
    /**
     * Called with the granted permissions; all is true when every asked permission is granted.
     */
    void a(List<String> granted, boolean all);

    /**
     * Called with the denied permissions; never is true when the system will not ask again.
     */
    void b(List<String> denied, boolean never);
}
