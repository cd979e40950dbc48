/*
 * Wraps a Function1 as a LiveData Observer and passes each emitted value to that function. Two
 * wrappers are equal, and hash alike, when their delegate functions are equal, so a new wrapper
 * around the same function matches one already registered.
 */
package com.velsavel.alquranulkareem.activities;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class LabelSelectObserver implements Observer, FunctionAdapter {
   private final Function1 function;

   public LabelSelectObserver(Function1 function) {
      this.function = function;
   }

   @Override
   public final Function getFunctionDelegate() {
      return this.function;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      // The other object must be both an Observer and a FunctionAdapter; otherwise the result is
      // false, even if it wraps the same function.
      if (other instanceof Observer && other instanceof FunctionAdapter) {
         result = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
   }

   @Override
   public final void onChanged(Object value) {
      this.function.invoke(value);
   }
}
