package result;

/**
 * Outcome handed to app.auth.model.ResultCallback; nothing calls a member of it.
 */
public interface CallbackResult {
}
