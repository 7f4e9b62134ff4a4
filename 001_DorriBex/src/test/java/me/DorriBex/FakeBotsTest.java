/*
 * Runs the 1.12.2 plugin in a StandInServer that start creates with a freshly written config.yml,
 * then drives it with joins and commands. It checks console lines, chat messages and each player's
 * tab list. Bot joins and profile lookups finish after the command returns, so checks on them go
 * through await. One ProfileApi server, started once for the class, answers every skin lookup.
 */
package me.DorriBex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.properties.Property;
import com.sun.net.httpserver.HttpServer;

import standin.Connection;
import standin.ProfileApi;
import standin.Sender;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * The jobs of the 1.12.2 plug-in, each through the plug-in as the stand-in server loads it from its
 * plugin.yml and driven by joins and commands.
 */
class FakeBotsTest
{

	/**
	 * The same relative path the plugin writes to, so both resolve against the working directory.
	 */
	static final Path DIR = Path.of("plugins", "FakeBots");
	static HttpServer profileApi;
	StandInServer server;

	/** Every skin lookup goes to the stand-in of Mojang's profile API, which knows one account. */
	@BeforeAll
	static void profileApi() throws Exception
	{
		// One account per line: the name, a UUID, then the textures value and its signature, which
		// the custom test expects back as a Property.
		Files.writeString(Path.of("accounts.txt"), "Skinned 5f8eb73b-25be-4c5a-a50f-d27d65e30ca0 dGV4dHVyZXM= c2lnbmF0dXJl\n");
		profileApi = ProfileApi.start(new File("accounts.txt"));
	}

	StandInServer start(String config) throws Exception
	{
		if(server != null)
		{
			// Stops the previous server, so a single test can restart the plugin with a different
			// config.
			server.stop();
		}
		Files.createDirectories(DIR);
		// Removing messages.yml makes every start rewrite it with defaults. config.yml is written
		// before the server starts so the plugin reads it on enable.
		Files.deleteIfExists(DIR.resolve("messages.yml"));
		Files.writeString(DIR.resolve("config.yml"), config);
		server = StandInServer.start("v1_12_R1");
		server.load(new File("classes"));
		return server;
	}

	@AfterEach
	void stop()
	{
		server.stop();
	}

	static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Re-checks every 10 ms and fails with "timed out" once 5 seconds pass without the
		// condition holding.
		for(long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10))
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	static boolean got(Sender sender, String text)
	{
		// Matches a substring of any received line, so colour codes around the text do not matter.
		return sender.messages.stream().anyMatch(line -> line.contains(text));
	}

	static List<String> names(StandInPlayer player)
	{
		return player.connection.tabList().stream().map(Connection.Entry::name).collect(Collectors.toList());
	}

	/** The custom bot's lookup and join run on a thread of their own: waits for the bot. */
	void custom(StandInPlayer player, String name) throws InterruptedException
	{
		server.command(player, "startfakebotattack custom " + name);
		await(() -> names(player).contains(name));
	}

	@Test
	void enableLoadsTheValuesAndRegisters() throws Exception
	{
		// 1000 stays in the file but is refused as Max_Bots, Min_Bots 3 is taken, and the missing
		// delay key is written as 300.
		start("Max_Bots: 1000\nMin_Bots: 3\n");
		String config = Files.readString(DIR.resolve("config.yml"));
		assertTrue(config.startsWith("# Plugin by Fernwald \n") && config.contains("Max_Bots: 1000") && config.contains("Bots_Join_Delay_In_MS: 300"));
		assertTrue(Files.readString(DIR.resolve("messages.yml")).contains("MSG_BOT_JOINED_MSG: '&&e{botname} joined the game.'"));
		assertTrue(got(server.console, "§4Error: §cCan't change value §8\"§6Max_Bots§8\" §8(Size is to big Max. 1000)"));
		assertTrue(got(server.console, "value §8\"Min_Bots\" §cto §8\"§63§8\"") && got(server.console, "Finished loading §8\"§6messages.yml"));
		server.command(server.console, "startfakebotattack");
		// A start without arguments from the console must not answer with a usage line naming the
		// command.
		assertFalse(got(server.console, "/startfakebotattack"));
	}

	@Test
	void aPlayerWhoJoinsLaterGetsEveryBot() throws Exception
	{
		start("");
		StandInPlayer op = server.join("Op", true);
		server.command(op, "startfakebotattack instant 3");
		await(() -> op.connection.tabList().size() == 3);
		// The late joiner sees the same bots in the same order as the player already present.
		assertEquals(names(op), names(server.join("Late", false)));
	}

	@Test
	void timedStartJoinsBotsOneByOneAndANewStartStopsTheRunningOne() throws Exception
	{
		// Min 2 and Max 4 give 2 or 3 bots. Each waits the 100 ms delay before joining, so 3 bots
		// take at least 300 ms.
		start("Min_Bots: 2\nMax_Bots: 4\nBots_Join_Delay_In_MS: 100\n");
		StandInPlayer alice = server.join("Alice", true);
		StandInPlayer bob = server.join("Bob", false);
		long begin = System.currentTimeMillis();
		server.command(alice, "startfakebotattack");
		await(() -> got(alice, "Bots Joined"));
		List<Connection.Entry> tab = bob.connection.tabList();
		assertTrue(tab.size() == 2 || tab.size() == 3);
		assertTrue(System.currentTimeMillis() - begin >= 100 * tab.size());
		assertTrue(got(alice, "§2Starting Fake Bot Attack ....") && got(alice, "§cBots Joined: " + tab.size() + "/Max. 4"));
		for(Connection.Entry bot : tab)
		{
			// Names are 4 to 15 word characters, and the 1.12.2 bots show ping 0 and game mode
			// NOT_SET.
			assertTrue(bot.name().matches("\\w{4,15}") && bot.ping() == 0 && bot.gameMode().equals("NOT_SET"));
			assertTrue(bob.messages.contains("§e" + bot.name() + " joined the game."));
		}
		// The distinct count matching the tab size means no name repeats within one run.
		assertEquals(tab.size(), names(bob).stream().distinct().count());

		start("Min_Bots: 3\nMax_Bots: 3\nBots_Join_Delay_In_MS: 100\n");
		StandInPlayer carol = server.join("Carol", true);
		server.command(carol, "startfakebotattack");
		await(() -> carol.connection.tabList().size() == 1);
		// The second start stops the first after its single bot. Its own 3 bots then make 4, and
		// only it reports Finished.
		server.command(carol, "startfakebotattack");
		Thread.sleep(700);
		assertEquals(4, carol.connection.tabList().size());
		assertEquals(1, carol.messages.stream().filter(line -> line.contains("Finished!")).count());

		// With Min_Bots above Max_Bots the run ends with no bot.
		start("Min_Bots: 5\nMax_Bots: 2\n");
		StandInPlayer dave = server.join("Dave", true);
		server.command(dave, "startfakebotattack");
		await(() -> got(dave, "Bots Joined: 0/Max. 2"));
	}

	@Test
	void instantStartTakesTheCountOrRefusesANonNumber() throws Exception
	{
		// An instant start ignores the 5000 ms delay, or the awaits would time out. "instant 4"
		// exceeds Max_Bots, a bare "instant" gives 2 here, and a non-number adds none: 4 + 2 + 0 =
		// 6.
		start("Min_Bots: 2\nMax_Bots: 2\nBots_Join_Delay_In_MS: 5000\n");
		StandInPlayer alice = server.join("Alice", true);
		server.command(alice, "startfakebotattack instant 4");
		await(() -> got(alice, "Bots Joined: 4/Max. 2"));
		server.command(alice, "startfakebotattack instant");
		await(() -> got(alice, "Bots Joined: 2/Max. 2"));
		server.command(alice, "startfakebotattack instant many");
		await(() -> got(alice, "Bots Joined: 0/Max. 2"));
		assertTrue(got(alice, "§4Only Numbers allowed! Sytax: /startfakebotattack instant <Amount of Bots (Int)>"));
		assertEquals(6, alice.connection.tabList().size());
	}

	@Test
	void customStartGivesTheAccountsSkinOrACrackedBotByNameOnce() throws Exception
	{
		start("");
		StandInPlayer alice = server.join("Alice", true);
		custom(alice, "Skinned");
		assertEquals(new Property("textures", "dGV4dHVyZXM=", "c2lnbmF0dXJl"), alice.connection.tabList().get(0).textures());
		assertFalse(got(alice, "Premium Player not Found"));
		// 17 characters is one more than the 16 allowed, so an error and the usage line come back.
		server.command(alice, "startfakebotattack custom ABCDEFGHIJKLMNOPQ");
		assertTrue(got(alice, "§4Error: Only 16 characters are allowed") && got(alice, "/startfakebotattack [instant [amount] | custom <name>]"));
		server.command(alice, "startfakebotattack custom Steve");
		// The second Steve is refused while the first one's lookup is still running, so the name
		// check happens before the bot joins.
		server.command(alice, "startfakebotattack custom Steve");
		assertTrue(got(alice, "§4Error: The Bot is already on this Server"));
		await(() -> alice.messages.contains("§eSteve joined the game."));
		assertTrue(got(alice, "§cInfo: Premium Player not Found") && got(alice, "§csetted Bot to Cracked"));
		// An account the lookup does not know gives a bot without textures.
		assertNull(alice.connection.tabList().get(1).textures());
		// A slow lookup holds up no server thread.
		profileApi.createContext("/users/profiles/minecraft/Slow", exchange ->
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
			}
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		long begin = System.currentTimeMillis();
		server.command(alice, "startfakebotattack custom Slow");
		// The handler takes 1 s, yet the command returns within 500 ms, so the lookup does not run
		// on the thread handling the command.
		assertTrue(System.currentTimeMillis() - begin < 500);
		await(() -> names(alice).contains("Slow"));
		assertEquals(List.of("Skinned", "Steve", "Slow"), names(alice));
	}

	@Test
	void startIsGatedByPermissionAndByDisableForPlayers() throws Exception
	{
		start("");
		StandInPlayer guest = server.join("Guest", false);
		StandInPlayer starter = server.join("Starter", false, "FakeBots.admin.start");
		server.command(guest, "startfakebotattack custom Steve");
		// A player without the permission gets exactly one formatted line and no bot.
		assertEquals(List.of("§8[§4Fake§6Bots§8] §r §4You dont have Permissons to execute this Command! §8FakeBots.admin.start"), guest.messages);
		custom(starter, "Steve");
		server.command(server.console, "startfakebotattack custom Alex");
		// The console's custom start adds no bot, so the guest still sees only Steve.
		assertEquals(List.of("Steve"), names(guest));

		start("disable_for_Players: true\n");
		StandInPlayer starter2 = server.join("Starter", false, "FakeBots.admin.start");
		StandInPlayer op = server.join("Op", true);
		server.command(starter2, "startfakebotattack custom Steve");
		// With disable_for_Players a permitted non-op gets only the configured text, while an op
		// still gets the bot plus an info line.
		assertEquals(List.of("§fUnknown command. Type \"/help\" for help."), starter2.messages);
		custom(op, "Steve");
		assertTrue(got(op, "§aInfo: This command only works for yourself"));
		assertEquals(List.of("Steve"), names(op));
	}
}
