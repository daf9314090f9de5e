// Stand-in for Bukkit's ChatColor: each prints as its colour code.
package org.bukkit;

public enum ChatColor
{
	RED('c'), AQUA('b'), DARK_RED('4'), GREEN('a');

	final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public String toString()
	{
		return "\u00a7" + code;
	}
}
