package events;

import com.velsavel.alquranulkareem.QuranApp;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A job for a background thread: kind 1 deletes the notes whose ids it holds; kind 2 creates the
 * notes database once after install.
 */
public final class MessageEvent extends Lambda implements Runnable, Function1 {
    public final int kind;
    public final Object target;

    public MessageEvent(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object context) {
        run();
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        if (kind == 1) {
            QuranApp.appDatabase.noteDao().deleteByIds((List<Integer>) target);
        } else if (kind == 2) {
            QuranApp.appDatabase.getOpenHelper().getWritableDatabase();
        }
    }
}
