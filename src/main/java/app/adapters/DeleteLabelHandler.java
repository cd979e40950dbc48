package app.adapters;

import android.app.AlertDialog;
import android.content.Context;

import com.velsavel.alquranulkareem.QuranApp;

import dialogs.DialogBuilder;
import g2.LabelItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AsyncKt;

/**
 * action picks the step. Any value above 1 builds the confirm dialog, whose "yes" button runs
 * action 1, which schedules action 0, the actual delete.
 */
public final class DeleteLabelHandler extends Lambda implements Function1 {
	
	public final int action;
	public final LabelAdapter host;
	public final LabelItem label;

    public DeleteLabelHandler(LabelAdapter host, LabelItem label, int action) {
        super(1);
		this.action = action;
		this.host = host;
		this.label = label;
    }

    @Override
    public Object invoke(Object o) {
		Unit unit = Unit.INSTANCE;
		int action = this.action;
		LabelItem label = this.label;
		LabelAdapter host = this.host;
		switch (action) {
			case 0: {
				// The label leaves the in-memory list first, so it stays removed even if a
				// database step throws.
				host.items.remove(label);
				// The label's links to notes go first, then the label itself.
				QuranApp.appDatabase.labelDao().deleteLinks(label.id);
				QuranApp.appDatabase.labelDao().delete(label);
				host.notifyDataSetChanged();
				return unit;
			}
			case 1: {
				// Deletes the label off the main thread
				AsyncKt.doAsync(host, new DeleteLabelHandler(host, label, 0));
				return unit;
			}
			default: {
				// Only this branch uses o, which must be a DialogBuilder.
				DialogBuilder alertBuilder = (DialogBuilder) o;
				alertBuilder.prepare();
				AlertDialog.Builder titleBuilder = alertBuilder.builder;
				titleBuilder.setTitle("Delete label");
				alertBuilder.prepare();
				AlertDialog.Builder messageBuilder = alertBuilder.builder;
				messageBuilder.setMessage("Are you sure?");
				DeleteLabelHandler deleteLabelHandler = new DeleteLabelHandler(host, label, 1);
				Context ctx = alertBuilder.ctx;
				String string = ctx.getString(android.R.string.yes);
				alertBuilder.prepare();
				AlertDialog.Builder positiveBuilder = alertBuilder.builder;
				positiveBuilder.setPositiveButton(string, DialogBuilder.onClick(deleteLabelHandler));
				NoClickHandler noClickHandler = NoClickHandler.INSTANCE;
				String string2 = ctx.getString(android.R.string.no);
				alertBuilder.prepare();
				AlertDialog.Builder negativeBuilder = alertBuilder.builder;
				negativeBuilder.setNegativeButton(string2, DialogBuilder.onClick(noClickHandler));
				return unit;
			}
		}
	}
}
