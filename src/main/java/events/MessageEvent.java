package events;

import com.velsavel.alquranulkareem.QuranApp;

/**
 * A job for a background thread; kind 2 creates the notes database once after install.
 */
public final class MessageEvent implements Runnable {
    public final int kind;
    public final Object target;

    public MessageEvent(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 2) {
            QuranApp.appDatabase.getOpenHelper().getWritableDatabase();
        }
    }
}
