package message;

/**
 * A received push message as handed to handlers.ResponseHandler.shouldHandle; its callers use only
 * the type.
 */
public class MessageData {
}
