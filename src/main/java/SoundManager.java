/*
 * Holds two MIDI players, one for the start music and one for the background music, built from
 * bundled resource streams. The constructor builds them once, and playStartMusic starts the first
 * one. restartBackgroundMusic discards both players and builds new ones before it loops the
 * background track. stopAll and closeAll release the players, and every exception is caught, with
 * at most a message printed.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager {
	GameMidlet game;
	Player startPlayer;
	Player backgroundPlayer;

	DataInputStream startStream;
	DataInputStream backgroundStream;
	boolean started = false;
	boolean paused = false;
	public SoundManager(GameMidlet game) {
		this.game = game;
		DataInputStream sd = new DataInputStream(getClass()
				.getResourceAsStream("/mid/start.mid"));
		DataInputStream sb = new DataInputStream(getClass()
				.getResourceAsStream("/mid/background.mid"));
		try {
			// When creation fails, that player and any after it stay null. MediaException prints a
			// message and a stack trace, and IOException is ignored.
			startPlayer = Manager.createPlayer(sd, "audio/midi");
			backgroundPlayer = Manager.createPlayer(sb, "audio/midi");
		} catch (MediaException e) {
			System.out.println("加载声音文件失败");
			e.printStackTrace();
		} catch (IOException e2) {
		}
	}

	public void stopAll() {
		try {			
			// Only a running player is stopped before it is closed.
			if (startPlayer != null && Player.STARTED == startPlayer.getState()) {
				startPlayer.stop();
			}
			if (backgroundPlayer != null
					&& Player.STARTED == backgroundPlayer.getState()) {
				backgroundPlayer.stop();
			}

			startPlayer.close();
			backgroundPlayer.close();
			// Nulling the fields lets the null checks in restartBackgroundMusic skip closing these
			// players again.
			startPlayer = null;
			backgroundPlayer = null;
		}

		catch (Exception e) {
			System.out.println("stop all of player  error");
		}
	}
	/**
	 * Closes the background player first and then the start player, without stopping them or
	 * clearing the fields.
	 */
	public void closeAll() {
		try {
			backgroundPlayer.close();
			startPlayer.close();
		}catch (Exception e) {
			System.out.println("close all of player  error");
		}
	}


	public void playStartMusic() {
		try {
			// The start music plays only once game.soundEnabled is set.
			if (game.soundEnabled) {
				startPlayer.start();
			}
		}catch (Exception e) {
			System.out.println("start sound fightboss error");
		}
	}
	 
	public void restartBackgroundMusic() {
		try {
			// A closed Player cannot be started again, so both players are closed and rebuilt from
			// fresh resource streams before looping.
			if (game.soundEnabled || backgroundPlayer.getState() == Player.STARTED) { 
				DataInputStream sd = new DataInputStream(getClass()
						.getResourceAsStream("/mid/start.mid"));
				DataInputStream sb = new DataInputStream(getClass()
						.getResourceAsStream("/mid/background.mid"));
				try {
					if (startPlayer != null) startPlayer.close();
					if (backgroundPlayer != null) backgroundPlayer.close();
					startPlayer = null;
					backgroundPlayer = null;
					startPlayer = Manager.createPlayer(sd, "audio/midi");
					backgroundPlayer = Manager.createPlayer(sb, "audio/midi");
				} catch (MediaException e) {
					System.out.println("加载声音文件失败");
					e.printStackTrace();
				} catch (IOException e2) {
				}
				// A loop count of -1 makes the Player repeat the track indefinitely until it is
				// stopped or closed.
				backgroundPlayer.setLoopCount(-1);
				backgroundPlayer.start();
			}
		} catch (Exception e) {
		}
	}
}
