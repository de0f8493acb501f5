package unnamed;

/**
 * Thrown by VideoDownloader.download while an earlier command is still running.
 */
public class CommandRunningException extends Exception {
}
