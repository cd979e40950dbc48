package app.play;

/**
 * Carries a success flag and the constructor's exception; SUCCESS is a shared failure-free
 * instance, and subclasses such as CallableTask override execute.
 */
public class TaskResult {

    public static final TaskResult SUCCESS = new TaskResult(true, null, null);

    public final boolean succeeded;
    public final Throwable failure;

    public TaskResult(boolean succeeded, String message, Exception e) {
        this.succeeded = succeeded;
        this.failure = e;
    }

    public void execute() { }
}
