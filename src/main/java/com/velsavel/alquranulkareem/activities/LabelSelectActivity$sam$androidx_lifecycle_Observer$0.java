package com.velsavel.alquranulkareem.activities;

import androidx.lifecycle.Observer;

import d6.u_2;

import p7.l_2;

import q7.f_2;

/**
 * Wraps a function object as an androidx Observer. Every value it receives is passed to that
 * function.
 */
final class LabelSelectActivity$sam$androidx_lifecycle_Observer$0 implements Observer, f_2 {
   private final l_2 function;

   public LabelSelectActivity$sam$androidx_lifecycle_Observer$0(l_2 function) {
      this.function = function;
   }

   @Override
   public final e7.a_2 getFunctionDelegate() {
      return this.function;
   }

   /**
    * Two wrappers are equal when their delegates are equal, and hashCode uses the delegate too, so
    * two wrappers around the same function match.
    */
   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other instanceof Observer && other instanceof f_2) {
         result = u_2.b(this.getFunctionDelegate(), ((f_2)other).getFunctionDelegate());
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
