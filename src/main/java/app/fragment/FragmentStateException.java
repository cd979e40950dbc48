/*
 * Abstract subtype for fragment state errors; the int kind argument is accepted but neither stored
 * nor passed on.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public abstract class FragmentStateException extends FragmentRuntimeException {
   public FragmentStateException(int kind, Fragment fragment, String message) {
      super(fragment, message);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
   }
}
