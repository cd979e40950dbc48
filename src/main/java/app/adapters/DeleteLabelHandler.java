package app.adapters;

import android.app.AlertDialog;
import android.content.Context;

import com.velsavel.alquranulkareem.QuranApp;

import dao.LabelDao;
import dao.LabelRepository;
import entities.LabelItem;

/**
 * action picks the step. Any value above 1 builds the confirm dialog, whose "yes" button runs
 * action 1, which schedules action 0, the actual delete.
 */
public final class DeleteLabelHandler extends q7.i_2 implements p7.l_2 {
	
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
		e7.i_2 unit = e7.i_2.a;
		int action = this.action;
		LabelItem label = this.label;
		LabelAdapter host = this.host;
		switch (action) {
			case 0: {
				// The label leaves the in-memory list first, so it stays removed even if a
				// database step throws.
				host.labels.remove(label);
				LabelDao dao = QuranApp.appDatabase.labelDao();
				int labelId = label.id;
				((o1.x_2) dao.database).b();
				// The statement is released in the finally block even if executing it throws.
				r1.g_2 statement = ((i.d_2) dao.deleteLabelStatement).c();
				statement.b0(labelId, 1);
				try {
					((o1.x_2) dao.database).c();
					try {
						statement.I();
						((o1.x_2) dao.database).l();
					} finally {
						((o1.x_2) dao.database).j();
					}
				} finally {
					((i.d_2) dao.deleteLabelStatement).p(statement);
				}
				// A second delete runs in its own transaction. If it fails, the id-based delete
				// above stays committed.
				LabelRepository repository = QuranApp.appDatabase.labelRepository();
				((o1.x_2) repository.database).b();
				((o1.x_2) repository.database).c();
				try {
					o1.f_2 deleter = (o1.f_2) repository.deletionAdapter;
					r1.g_2 statement2 = deleter.c();
					try {
						deleter.s(statement2, label);
						statement2.I();
					} finally {
						deleter.p(statement2);
					}
					((o1.x_2) repository.database).l();
				} finally {
					((o1.x_2) repository.database).j();
				}
				host.d();
				return unit;
			}
			case 1: {
				// Deletes the label off the main thread
				y7.a0_2.m(host, new DeleteLabelHandler(host, label, 0));
				return unit;
			}
			default: {
				// Only this branch uses o, which must be a u8.b_2.
				u8.b_2 alertBuilder = (u8.b_2) o;
				alertBuilder.a();
				AlertDialog.Builder titleBuilder = alertBuilder.a;
				titleBuilder.setTitle("Delete label");
				alertBuilder.a();
				AlertDialog.Builder messageBuilder = alertBuilder.a;
				messageBuilder.setMessage("Are you sure?");
				DeleteLabelHandler deleteLabelHandler = new DeleteLabelHandler(host, label, 1);
				Context ctx = alertBuilder.b;
				String string = ctx.getString(android.R.string.yes);
				alertBuilder.a();
				AlertDialog.Builder positiveBuilder = alertBuilder.a;
				positiveBuilder.setPositiveButton(string, new u8.a_2(deleteLabelHandler, 1));
				NoClickHandler noClickHandler = NoClickHandler.INSTANCE;
				String string2 = ctx.getString(android.R.string.no);
				alertBuilder.a();
				AlertDialog.Builder negativeBuilder = alertBuilder.a;
				negativeBuilder.setNegativeButton(string2, new u8.a_2(noClickHandler, 0));
				return unit;
			}
		}
	}
}
