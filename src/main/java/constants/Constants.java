/*
 * Exposes one shared instance, created once when the interface is initialized.
 */
package constants;

import d6.v_2;

public interface Constants {
    v_2 sharedHelper = new v_2();
}
