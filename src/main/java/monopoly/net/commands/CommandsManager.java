/*
 * Singleton registry keyed by each command's concrete class. Adding another instance of a class
 * replaces the earlier one, and getCommand returns null for a class never added.
 */
package monopoly.net.commands;

import java.util.HashMap;

public class CommandsManager {

  private static CommandsManager instance = new CommandsManager();

  private HashMap<Class<?>, BaseCommand> commands = new HashMap<Class<?>, BaseCommand>();

  public static CommandsManager getInstance() {
    return instance;
  }

  public void addCommand(BaseCommand command) {
    commands.put(command.getClass(), command);
  }

  public BaseCommand getCommand(Class<?> commandClass) {
    return commands.get(commandClass);
  }
}
