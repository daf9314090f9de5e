// Stand-in for the Minecraft server and its plugin manager: main loads the plugin in plugin.yml, then
// runs lines "<player> /<command> [args...]". Commands and song events lock the server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	// the running server, for the plugin and the songs
	public static Server running;
	public final File dataFolder;
	final PrintStream out = System.out;
	final Map<String, Player> players = new HashMap<String, Player>();
	final List<Listener> listeners = new ArrayList<Listener>();
	final JavaPlugin plugin;

	public Server(File pluginsFolder) throws Exception
	{
		Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		dataFolder = new File(pluginsFolder, description.get("name"));
		running = this;
		plugin = (JavaPlugin)Class.forName(description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	/**
	 * Returns the server itself as the plugin manager, where Bukkit returns a separate
	 * PluginManager.
	 */
	public Server getPluginManager()
	{
		return this;
	}

	/**
	 * The plugin argument is ignored here, while Bukkit records which plugin owns the listener.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}

	public void callEvent(Object event) throws ReflectiveOperationException
	{
		for (Listener listener : listeners)
		{
			for (Method method : listener.getClass().getMethods())
			{
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
				{
					method.invoke(listener, event);
				}
			}
		}
	}

	public Player getPlayer(String name)
	{
		return players.get(name);
	}

	public synchronized void run(String line)
	{
		String[] words = line.split(" ");
		Player player = players.computeIfAbsent(words[0], name -> new Player(name, out));
		try
		{
			String name = words[1].substring(1);
			plugin.onCommand(player, new Command(name), name, Arrays.copyOfRange(words, 2, words.length));
		}
		catch (RuntimeException e)
		{
			player.sendMessage("An internal error occurred: " + e);
		}
	}

	public synchronized void stop()
	{
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"));
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.equals("stop");)
		{
			server.run(line);
		}
		server.stop();
	}
}
