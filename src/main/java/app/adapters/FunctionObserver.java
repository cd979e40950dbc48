/*
 * Adapts a one-argument Kotlin function to a lifecycle Observer: onChanged hands each value to the
 * function, and equals and hashCode go by the wrapped function, so two wrappers of one function
 * are equal. Every branch on kind runs the same code.
 */
package app.adapters;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionObserver implements Observer, FunctionAdapter {
	public final Function1 function;
	public final int kind;

	public FunctionObserver(final Function1 function, final int kind) {
		this.kind = kind;

		this.function = function;
	}

	public final boolean equals(final Object other) {
		if (this.kind == 0) {
			// Any object that is both an Observer and a FunctionAdapter matches when its delegate
			// equals this function.
			return other instanceof Observer && other instanceof FunctionAdapter
			    ? Intrinsics.areEqual(this.function, ((FunctionAdapter) other).getFunctionDelegate())
			    : false;
		} else {
			return other instanceof Observer && other instanceof FunctionAdapter
			    ? Intrinsics.areEqual(this.function, ((FunctionAdapter) other).getFunctionDelegate())
			    : false;
		}
	}

	public final Function<?> getFunctionDelegate() {
		return this.function;
	}

	public final int hashCode() {
		if (this.kind == 0) {
			return this.function.hashCode();
		} else {
			return this.function.hashCode();
		}
	}

	public final void onChanged(final Object value) {
		if (this.kind == 0)
			this.function.invoke(value);
		else
			this.function.invoke(value);
	}
}
