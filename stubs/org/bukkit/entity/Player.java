// Stand-in for a Bukkit player: what its game would get, chat and notes, is printed after its name.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	final String name;
	final PrintStream out;

	public Player(String name, PrintStream out)
	{
		this.name = name;
		this.out = out;
	}

	public String getName()
	{
		return name;
	}

	public void sendMessage(String message)
	{
		out.println(name + ": " + message);
	}

	public void playNote(int instrument, int key)
	{
		out.println(name + " hears note " + instrument + " " + key);
	}
}
