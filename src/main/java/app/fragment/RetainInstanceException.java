/*
 * Reports retain-instance access on a fragment: kind 1 gives the set message, any other kind the
 * get message; 0 goes to the parent.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public final class RetainInstanceException extends FragmentStateException {
   public RetainInstanceException(Fragment fragment, int kind) {
      super(0, fragment, kind != 1 ? "Attempting to get retain instance for fragment " + fragment : "Attempting to set retain instance for fragment " + fragment);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
   }
}
