/*
 * Deletes a label from a list adapter after the user confirms. One lambda class runs in one of
 * three modes, chosen by action. Any other value builds a confirm dialog. Its yes button makes a
 * mode 1 handler, which hands a mode 0 handler to doAsync. Mode 0 removes the label from the
 * adapter's items, deletes it and its links from the database, and refreshes the list.
 */
package app.adapters;


import com.velsavel.alquranulkareem.QuranApp;

import dialogs.DialogBuilder;
import com.velsavel.alquranulkareem.database.LabelItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AsyncKt;

public final class DeleteLabelHandler extends Lambda implements Function1 {
	
	/**
	 * Picks the branch of invoke: 0 deletes now, 1 defers the delete to doAsync, and any other
	 * value builds the dialog.
	 */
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
		switch (action) {
			case 0: {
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
				alertBuilder.builder.setTitle("Delete label");
				alertBuilder.prepare();
				alertBuilder.builder.setMessage("Are you sure?");
				alertBuilder.prepare();
				// Confirming does not delete directly: the yes click runs mode 1, which schedules
				// mode 0.
				alertBuilder.builder.setPositiveButton(alertBuilder.ctx.getString(android.R.string.yes),
						DialogBuilder.onClick(new DeleteLabelHandler(host, label, 1)));
				alertBuilder.prepare();
				alertBuilder.builder.setNegativeButton(alertBuilder.ctx.getString(android.R.string.no),
						DialogBuilder.onClick(NoClickHandler.INSTANCE));
				return unit;
			}
		}
	}
}
