package monopoly.net.commands;

/**
 * A server action that sends packets; CommandsManager keeps one of each class.
 */
public abstract class BaseCommand {
}
