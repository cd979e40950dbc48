/*
 * Base runtime exception that records the Fragment it concerns; a null fragment fails the
 * constructor's not-null check.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public abstract class FragmentRuntimeException extends RuntimeException {
   public final Fragment fragment;

   public FragmentRuntimeException(Fragment fragment, String message) {
      super(message);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      this.fragment = fragment;
   }
}
