/*
 * Exception for adding a fragment to a container: kind 1 reports a container that is not a
 * FragmentContainerView, any other kind reports use of the <fragment> tag.
 */
package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public final class FragmentTagException extends FragmentRuntimeException {
   public FragmentTagException(Fragment fragment, ViewGroup container, int kind) {
      super(fragment, kind != 1 ? "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container : containerMessage(fragment, container));
   }

   public FragmentTagException(Fragment fragment, String message) {
      super(fragment, message);
   }

   /**
    * Only this message path null-checks the container.
    */
   private static String containerMessage(Fragment fragment, ViewGroup container) {
      Intrinsics.checkNotNullParameter(container, "container");
      return "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView";
   }
}
