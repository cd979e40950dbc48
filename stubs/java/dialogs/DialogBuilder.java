package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Anko's alert builder, which no registry serves: it holds an AlertDialog.Builder
 * that its users fill in and create.
 */
public class DialogBuilder {
    public final Context ctx;
    public AlertDialog.Builder builder;

    public DialogBuilder(Context ctx) {
        this.ctx = ctx;
        this.builder = new AlertDialog.Builder(ctx);
    }

    /** Checks that the dialog has not been built yet. */
    public void prepare() {
        if (builder == null) throw new IllegalStateException("The dialog was already built");
    }

    /** A button that hands the dialog to a function. */
    public static DialogInterface.OnClickListener onClick(final Function1 handler) {
        return (dialog, which) -> handler.invoke(dialog);
    }
}
