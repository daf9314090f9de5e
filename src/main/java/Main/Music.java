package Main;

import com.xxmicloxx.NoteBlockAPI.NBSDecoder;
import com.xxmicloxx.NoteBlockAPI.Song;
import com.xxmicloxx.NoteBlockAPI.SongEndEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Music.java
 * Plays note block songs found in the plugin's tracks folder to players.
 */
public class Music extends JavaPlugin implements Listener
{
	//count to increase the index (songs cannot be readded using the same key!)
	Integer count = 0;
	//List to store parsed tracks
	List<Song> tracks = new ArrayList<Song>();
	//HashMap to store our parsed tracks with a fixed index
	Map<Integer,Song> newMap = new HashMap<Integer,Song>();
	
	//Removes the player from every track, so they can switch or stop listening
	public void removePlayer(Player p)
	{
		for (Iterator<Song> i = tracks.iterator(); i.hasNext();)
		{
			Song item = i.next();
			item.removePlayer(p);
		}
	}
	//This is the main Analyse method where we search and parse our tracks
	public void AnalyseTracks()
	{
		// A freshly created tracks folder is empty, so nothing loads until the next enable.
		File trackspath = new File(this.getDataFolder()+ "/tracks");
		if(!trackspath.exists())
		{
			trackspath.mkdir();
			System.out.println("Tracks folder didn't exist. It will be created....");
		}
		
		File[] listOfFiles = trackspath.listFiles();
				
		for ( int i = 0; i < listOfFiles.length; i++)
		{
			// Subfolders are skipped; every other file goes to the decoder whatever its extension.
			if(listOfFiles[i].isFile())
			{
				System.out.println("McMusic found track: " + listOfFiles[i].getName());
				// Every regular file is parsed in the order listFiles returns it, which is not
				// guaranteed, and that order sets the track numbers players type after /play.
				this.tracks.add(NBSDecoder.parse(listOfFiles[i].getAbsoluteFile()));
			}
		}  
	}
	public void onDisable()
	{
		System.out.println("[McMusic]Plugin deactivated!");
	}
	public void onEnable()
	{
		// This writes the default config only when none exists yet.
		saveDefaultConfig();
		System.out.println("[McMusic] Plugin by Melodist!");
		System.out.println("[McMusic] Plugin activated and analysing tracks!" + this.getDataFolder());
		//Analyse all tracks during the plugin enable; only tracks present at this point are found
		AnalyseTracks();
		//Register Events
		getServer().getPluginManager().registerEvents(this, this);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
	{
		//Only players can listen to tracks
		if(!(sender instanceof Player))
		{
			sender.sendMessage("Only players can play tracks!");
			return true;
		}
		//Find the calling player
		Player p = (Player)sender;
		//Store the SIZE of our tracks list
		Integer size = tracks.size();
		
		//Check if the command is "play"
		if(cmd.getName().equalsIgnoreCase("play"))
		{
			//If no arguments apply, we send all available tracks (in the list) and their index
			if(args.length == 0)
			{
	            p.sendMessage("Those tracks are availabe for playing:");
	            //Iterate through the tracks list
	            for (Iterator<Song> i = tracks.iterator(); i.hasNext();)
	            {
	                Song item = i.next();
	                //print to the command sender
	                p.sendMessage(ChatColor.RED+""+tracks.lastIndexOf(item)+".   "+ChatColor.AQUA+item.getTitle());
	            }
	            return true;
	        }
			//If we have an argument, it is either "stop" or a track number
			else
			{
	            if(args[0].equalsIgnoreCase("stop"))
	            {
					removePlayer(p);
					p.sendMessage(ChatColor.AQUA+"You have been removed from the Stream!");
	            }
	            else
	            {
	            	//Only continue if the track number exists in the list
	            	if(args[0].matches("\\d{1,9}") && Integer.parseInt(args[0]) < size)
	            	{
		            	//If a track is playing, play will be force reload the new drop song. Removing the oldest one from this player
		                for (Iterator<Song> i = tracks.iterator(); i.hasNext();)
		                {
		                    Song item = i.next();
		                    // Player lists hold names, so membership is checked by name.
		                    if (item.getPlayerList().contains(p.getName()))
		                    {
		                    	p.sendMessage(ChatColor.DARK_RED + "You already listened to a song! You will be switched in a few seconds.");
		                    	// This takes the player off every track, not only the one just
		                    	// matched.
		                    	removePlayer(p);
		                    }
		                }			
		            	p.sendMessage(ChatColor.GREEN + "You're now playing  " + tracks.get(Integer.parseInt(args[0])).getTitle() +" !");
		            	// Track numbers start at 0, so with three tracks the valid arguments are
		            	// 0, 1 and 2.
		            	tracks.get(Integer.parseInt(args[0])).addPlayer(p);
		            	tracks.get(Integer.parseInt(args[0])).setPlaying(true);
		            	return true;
	            	}
	            	else
	            	{
	                	p.sendMessage(ChatColor.DARK_RED +"This tracknumber doesn't exist!");
	            	}
	            }
       	}
		}
		// Returning true means Bukkit never shows the command's usage text.
		return true;
	}
	//When the song ends 
	@EventHandler
	public void onSongEnd(SongEndEvent e)
	{
		//increase the key so each restarted song gets a new one
        count++;
        //we add a new song playing the finished track to our map
        newMap.put(count, new Song(e.getSong()));
        //it takes the ended song's place, where the commands look for it
        tracks.set(tracks.indexOf(e.getSong()), newMap.get(count));
        //with an iterator we go through the completed song and add all players belonging to it
        for (Iterator<String> i = e.getSong().getPlayerList().iterator(); i.hasNext();)
        {
            String item = i.next();
            // The restarted song gets each listener of the finished song, looked up by name.
            newMap.get(count).addPlayer( getServer().getPlayer(item));
            getServer().getPlayer(item).sendMessage("The track ended and is now restarting! Please wait a few milliseconds!"); 
        }
        //now set the playing status to true for these players
        newMap.get(count).setPlaying(true);
        //destroy the ended song
        e.getSong().destroy();
        
        //and finally: iterate throug all available tracks and remove finished onces
        for (Iterator<Map.Entry<Integer, Song>> i = newMap.entrySet().iterator(); i.hasNext();)
        {
            // Each restart is stored under a new, ever larger key; entries whose song no longer
            // plays are dropped here.
            Map.Entry<Integer, Song> item = i.next();
            //check if the track is still playing
            if(item.getValue().isPlaying()==false)
            {
                //if finished remove it
                i.remove();
            }
        }
	}
}
