// Stand-in for Bukkit's JavaPlugin: the base of a plugin, on the server that creates it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin
{
	/**
	 * Takes the server from Server.running at construction, while Bukkit's plugin loader hands
	 * each plugin its server.
	 */
	final Server server = Server.running;
	final File dataFolder = server.dataFolder;

	public File getDataFolder()
	{
		return dataFolder;
	}

	public Server getServer()
	{
		return server;
	}

	public void saveDefaultConfig()
	{
		File config = new File(dataFolder, "config.yml");
		if (!config.exists())
		{
			dataFolder.mkdirs();
			try
			{
				Files.copy(getClass().getResourceAsStream("/config.yml"), config.toPath());
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args);
}
