package com.evtezo.autosellutils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtezo.autosellutils.handlers.CoreHandlers;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import me.clip.autosell.AutoSell;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoSellUtilsTest {
    /**
     * Each test gets a fresh folder, so config.yml exists only if the plugin copies it or the test
     * writes it.
     */
    @TempDir
    File plugins;
    final Server server = new Server();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void clear() {
        AutoSell.inSellMode.clear();
        CoreHandlers.cooldownQueue.clear();
        // Player messages and the cancelled/passed lines are printed, so capturing standard output
        // lets run return them as text.
        System.setOut(new PrintStream(out, true, UTF_8));
    }

    AutoSellUtils start() throws Exception {
        return (AutoSellUtils) server.load(plugins);
    }

    String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(UTF_8);
    }

    void moveSalesBack(long millis) {
        // Shifting every stored sale time back by millis looks to the plugin like that much time
        // has passed, without sleeping.
        CoreHandlers.cooldownQueue.replaceAll((id, time) -> time - millis);
    }

    @Test
    void enablingWritesTheBundledConfigAndCachesIt() throws Exception {
        AutoSellUtils plugin = start();
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(plugins.toPath().resolve("AutoSellUtils/config.yml")));
        assertEquals(List.of("&aAutoSell is now on for you."), plugin.autoSellJoinMessage);
        assertEquals(30, plugin.autoSellSellInterval);
    }

    @Test
    void joiningOrChangingWorldPutsPlayersInSellModeOnce() throws Exception {
        start();
        assertEquals("[to Alice] §aAutoSell is now on for you.\n[to Bob] §aAutoSell is now on for you.\n",
                run("join Alice", "join Alice", "world Alice", "world Bob"));
        assertEquals(Set.of("Alice", "Bob"), AutoSell.inSellMode);
    }

    @Test
    void aSaleHoldsBackOnlyTheExactSellCommand() throws Exception {
        start();
        run("sell Alice stone dirt 12.5");
        // 10.5 s of the 30 s interval have passed, so 19.5 s remain and the message shows 19; only
        // the bare /sell is cancelled.
        moveSalesBack(10_500);
        assertEquals("[to Alice] §cYou can sell again in §e19 §cseconds.\ncancelled\npassed\npassed\n",
                run("command Alice /sell", "command Alice /sell all", "command Alice /spawn"));
    }

    @Test
    void theCheckerEndsTheCooldown() throws Exception {
        start();
        run("sell Alice stone 1");
        moveSalesBack(30_000);
        // wait 1 plays 20 ticks, which gives the repeating checker a chance to see the expired
        // cooldown.
        assertEquals("[to Alice] §aYou can sell again.\npassed\n", run("wait 1", "command Alice /sell"));
    }

    @Test
    void quittingDropsTheCooldown() throws Exception {
        start();
        run("sell Alice stone 1", "quit Alice");
        assertTrue(CoreHandlers.cooldownQueue.isEmpty());
    }

    @Test
    void reloadingLeavesOneChecker() throws Exception {
        // A single task after a second loadConfiguration means the earlier checker does not stay
        // scheduled.
        start().loadConfiguration();
        assertEquals(1, server.tasks.size());
    }

    @Test
    void disabledSectionsDoNothing() throws Exception {
        Files.createDirectories(plugins.toPath().resolve("AutoSellUtils"));
        // Only autosell-join is written, and the stub config reads missing keys as false, so the
        // other sections count as disabled too.
        Files.writeString(plugins.toPath().resolve("AutoSellUtils/config.yml"), "autosell-join:\n  enabled: false\n");
        start();
        assertEquals("passed\n", run("join Alice", "sell Alice stone 1", "command Alice /sell"));
        assertTrue(AutoSell.inSellMode.isEmpty() && CoreHandlers.cooldownQueue.isEmpty() && server.tasks.isEmpty());
    }

    @Test
    void bypassAndEmptySalesStartNoCooldown() throws Exception {
        start();
        assertEquals("passed\n", run("sell Bob stone 1", "perm Bob asautils.cooldown.bypass", "command Bob /sell"));
        CoreHandlers.cooldownQueue.clear();
        // A bypassing seller, a sale with no items and a sale worth 0 must all leave the queue
        // empty.
        run("sell Bob stone 1", "sell Carol 5", "sell Carol stone 0");
        assertTrue(CoreHandlers.cooldownQueue.isEmpty());
    }
}
