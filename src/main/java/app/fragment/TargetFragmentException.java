/*
 * Reports target access on a fragment: kind 1 means getting the target fragment, any other kind
 * getting the target request code.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public final class TargetFragmentException extends FragmentStateException {
   public TargetFragmentException(Fragment fragment, int kind) {
      super(1, fragment, kind != 1 ? "Attempting to get target request code from fragment " + fragment : "Attempting to get target fragment from fragment " + fragment);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
   }
}
