/*
 * Tests the MyColorName plugin end to end: each test loads it into a StandInServer through the
 * plugin.yml on the test class path, in a fresh temporary folder. start() replaces the server
 * field and may first write a config.yml, so every helper below acts on the latest server. A test
 * that restarts calls stop and then start again on the same folder, which keeps players.yml. Tests
 * join players, run commands, click dialog buttons, chat or tick, then check what senders
 * received, list names, the saved players.yml and log lines. Text is compared in its MiniMessage
 * form, so a color shows as a tag such as <red>.
 */
package net.selrerix

import io.papermc.paper.registry.data.dialog.type.DialogType
import java.io.File
import java.util.Locale
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage
import net.selrerix.i18n.MyColorNameMessages
import net.selrerix.standin.StandInPlayer
import net.selrerix.standin.StandInSender
import net.selrerix.standin.StandInServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The plugin as the server loads it, from the plugin.yml on the class path. */
class MyColorNameTest {
    /**
     * JUnit gives each test method its own directory, so files written by one test are never seen
     * by another.
     */
    @TempDir
    lateinit var dir: File
    private val log = mutableListOf<String>()
    private val mini = MiniMessage.miniMessage()
    private lateinit var server: StandInServer
    /**
     * StandInServer.load hands the plugin folder/plugins/<name from plugin.yml>, so this path
     * holds only while that name is MyColorName.
     */
    private val data get() = File(dir, "plugins/MyColorName")

    /**
     * The server field is set before load, so later helpers act on this server even after a
     * restart; a config written here is in place before the plugin is enabled.
     */
    private fun start(config: String? = null) = StandInServer(dir, log::add).also { server = it }.run {
        config?.let { data.mkdirs(); File(data, "config.yml").writeText(it) }
        load(javaClass.classLoader)
    }

    private fun join(name: String, locale: Locale = Locale.US) = server.join(name, locale)
    /**
     * Inside start, run is called on a StandInServer, which is not a StandInSender, so Kotlin's
     * own run applies there; on a sender this extension wins and dispatches the line.
     */
    private fun StandInSender.run(line: String) = server.dispatch(this, line)
    private fun StandInSender.texts() = received().map(mini::serialize)
    private fun StandInSender.last() = texts().last()
    private fun StandInPlayer.listName() = mini.serialize(playerListName())
    /**
     * Fails with an exception when no dialog is open or its type is not MultiAction.
     */
    private fun StandInPlayer.buttons() = (openDialog().type() as DialogType.MultiAction).actions()
    private fun stored() = File(data, "players.yml").readText()
    /**
     * StandInServer prints each log record as [level] [plugin name] message, so this matches the
     * whole enable line.
     */
    private fun enabled(count: Int) = "[INFO] [MyColorName] MyColorName enabled with $count allowed colors." in log

    @Test
    fun `enable`() {
        start()
        // With no config.yml present, enabling writes the bundled default unchanged.
        assertEquals(javaClass.getResource("/config.yml")!!.readText(), File(data, "config.yml").readText())
        assertTrue(File(data, "players.yml").exists())
        // register puts each label under itself and under the fallback prefix, and the sorted
        // command map returns both keys starting with myc in this order.
        assertEquals(listOf("mycolorname", "mycolorname:mycolorname"), server.tabComplete(server.console(), "myc"))
        assertTrue(enabled(16))
    }

    @Test
    fun `dialog`() {
        start()
        val alice = join("Alice")
        alice.run("mycolorname")
        assertEquals("<gold>Name color", mini.serialize(alice.openDialog().base().title()))
        assertEquals(4, (alice.openDialog().type() as DialogType.MultiAction).columns())
        assertEquals(16, alice.buttons().size)
        // Buttons count from 1, so 13 is the thirteenth color, which the list test also shows as
        // Red; the click runs its command as Alice.
        server.click(alice, 13)
        assertEquals("<red>Alice", alice.listName())
        // With no arguments the console gets text, the plugin's title line first, instead of a
        // dialog.
        server.console().run("mycolorname")
        assertEquals("<gold><bold>MyColorName</bold> - the color of your name", server.console().texts()[0])
    }

    @Test
    fun `help`() {
        start()
        val alice = join("Alice")
        alice.run("mycolorname ?")
        val help = alice.texts()
        // Of the eight lines, index 1 suggests the bare command, 6 runs reset and 7 lists the
        // colors.
        assertEquals(8, help.size)
        assertTrue(help[1].startsWith("<click:suggest_command:'/mycolorname '>"))
        assertTrue(help[6].startsWith("<click:run_command:'/mycolorname reset'>"))
        assertTrue(help[7].startsWith("<gray>Available colors: <black><click:suggest_command:'/mycolorname black'>"))
    }

    @Test
    fun `list`() {
        start()
        val alice = join("Alice")
        alice.run("mycolorname list")
        // 17 is one leading line plus one per each of the 16 colors, so index 13 is the thirteenth
        // color, Red.
        assertEquals(17, alice.received().size)
        assertEquals("<red><click:suggest_command:'/mycolorname red'><hover:show_text:'Click to use Red'>■ <white>Red", alice.texts()[13])
    }

    @Test
    fun `own color, and an unknown one`() {
        start()
        val alice = join("Alice")
        alice.run("mycolorname Dark-Grey")
        assertEquals("<dark_gray>Alice", alice.listName())
        assertTrue("${alice.uniqueId}: dark_gray" in stored())
        assertEquals("<green>Your name color is now Dark Gray.", alice.last())
        alice.run("mycolorname nope")
        // An unknown color gives two lines, the error and a hint.
        assertEquals(listOf("<red>Unknown or unavailable color: nope", "<gray>Type /mycolorname list to see the available colors."), alice.texts().takeLast(2))
    }

    @Test
    fun `reset gives back the list name captured before the first recolor`() {
        start()
        val alice = join("Alice")
        // This name comes from outside the plugin before its first recolor; red then blue must not
        // replace the name that reset restores.
        alice.playerListName(Component.text("[VIP] Alice"))
        alice.run("mycolorname red")
        alice.run("mycolorname blue")
        alice.run("mycolorname off")
        assertEquals("[VIP] Alice", alice.listName())
        assertTrue(alice.uniqueId.toString() !in stored())
        assertEquals("<green>Your name color has been reset.", alice.last())
    }

    @Test
    fun `set one, with usage, unknown player and invalid color`() {
        start()
        val alice = join("Alice")
        val bob = join("Bob").apply { setOp(true) }
        bob.run("mycolorname set Alice gold")
        assertEquals("<gold>Alice", alice.listName())
        assertEquals("<green>Alice's name color is now Gold.", bob.last())
        assertEquals("<green>Bob changed your name color.", alice.last())
        // The last command, with an unknown color, adds a hint line after its error, so
        // takeLast(4).dropLast(1) keeps one error line per command.
        listOf("set Alice", "set Zed red", "set Alice nope").forEach { bob.run("mycolorname $it") }
        assertEquals(
            listOf("<red>Usage: /mycolorname set \\<player> \\<color>", "<red>Player Zed is not online.", "<red>Unknown or unavailable color: nope"),
            bob.texts().takeLast(4).dropLast(1)
        )
    }

    @Test
    fun `set all`() {
        start()
        val bob = join("Bob").apply { setOp(true) }
        val players = listOf(bob, join("Alice"), join("Marie", Locale.FRANCE))
        bob.run("mycolorname all aqua")
        assertEquals(listOf("<aqua>Bob", "<aqua>Alice", "<aqua>Marie"), players.map { it.listName() })
        // Bob is among the three players yet gets only the summary, no notice that he changed his
        // own color.
        assertEquals(listOf("<green>The name color of 3 players is now Aqua."), bob.texts())
        assertEquals("<green>Bob a changé la couleur de ton pseudo.", players[2].last())
    }

    @Test
    fun `tab completion`() {
        start()
        val alice = join("Alice")
        assertEquals(listOf("set"), server.tabComplete(alice, "mycolorname s"))
        assertEquals(listOf("Alice"), server.tabComplete(alice, "mycolorname set "))
        assertEquals(listOf("red"), server.tabComplete(alice, "mycolorname set Alice r"))
        assertEquals(listOf("gold", "gray", "green"), server.tabComplete(alice, "mycolorname all g"))
    }

    @Test
    fun `join after a restart`() {
        start()
        join("Alice").run("mycolorname red")
        server.stop()
        start()
        val alice = join("Alice")
        val bob = join("Bob").apply { playerListName(Component.text("[VIP] Bob")) }
        // Right after the join the stored color is not applied yet; it comes from a task that
        // StandInServer runs only on tick.
        assertEquals("Alice", alice.listName())
        server.tick()
        assertEquals("<red>Alice", alice.listName())
        assertEquals("[VIP] Bob", bob.listName())
    }

    @Test
    fun `chat`() {
        start()
        val alice = join("Alice")
        val bob = join("Bob")
        alice.run("mycolorname red")
        server.chat(alice, "hello")
        assertEquals("<red>Alice</red>: hello", bob.last())
        assertEquals("<red>Alice</red>: hello", server.console().last())
    }

    @Test
    fun `disable`() {
        start()
        val alice = join("Alice")
        alice.run("mycolorname red")
        server.stop()
        assertEquals("Alice", alice.listName())
    }

    @Test
    fun `French and its fallbacks`() {
        val messages = MyColorNameMessages(start())
        val marie = join("Marie", Locale.FRANCE)
        marie.run("mycolorname red")
        assertEquals("<green>La couleur de ton pseudo est maintenant Rouge.", marie.last())
        // French has no text for this key, so the English one comes back, filled with count 2; a
        // key found in neither gives the key itself.
        assertEquals("MyColorName enabled with 2 allowed colors.", messages.text(Locale.FRENCH, "plugin.enabled", "count" to "2"))
        assertEquals("no.such.key", messages.text(Locale.FRENCH, "no.such.key"))
    }

    @Test
    fun `allowed colors and respect-existing-list-name false`() {
        // nope is dropped, leaving two colors; with respect-existing-list-name false a recolor
        // gives <red>Alice even over [VIP] Alice.
        start("allowed-colors: [red, Dark-Blue, nope]\nrespect-existing-list-name: false\n")
        assertTrue(enabled(2))
        val alice = join("Alice")
        alice.run("mycolorname")
        assertEquals(2, alice.buttons().size)
        // Subcommands come first, then the allowed colors.
        assertEquals(listOf("help", "list", "reset", "set", "all", "dark_blue", "red"), server.tabComplete(alice, "mycolorname "))
        alice.run("mycolorname gold")
        assertEquals("<red>Unknown or unavailable color: gold", alice.texts()[0])
        alice.playerListName(Component.text("[VIP] Alice"))
        alice.run("mycolorname red")
        assertEquals("<red>Alice", alice.listName())
    }

    @Test
    fun `palette parsing`() {
        assertEquals(MyColorNamePalette.GRAY, MyColorNamePalette.parse("grey"))
        assertEquals(MyColorNamePalette.DARK_GRAY, MyColorNamePalette.parse(" Dark-Grey "))
        assertEquals(MyColorNamePalette.LIGHT_PURPLE, MyColorNamePalette.parse("PINK"))
        assertNull(MyColorNamePalette.parse(" "))
        assertNull(MyColorNamePalette.parse("nope"))
    }

    @Test
    fun `none recognized allows all, and bad stored entries are dropped`() {
        // When no listed color is recognized, all 16 are allowed.
        start("allowed-colors: [nope]\n")
        assertTrue(enabled(16))
        val (alice, bob) = listOf(join("Alice"), join("Bob"))
        server.stop()
        // Three entries to be dropped: a key that is no UUID, an unknown color, and gold, which
        // [red, blue] does not allow; after Carl's change the file holds his entry alone.
        File(data, "players.yml").writeText("players:\n  not-a-uuid: red\n  ${bob.uniqueId}: nope\n  ${alice.uniqueId}: gold\n")
        start("allowed-colors: [red, blue]\n")
        val carl = join("Carl")
        carl.run("mycolorname blue")
        assertEquals("players:\n  ${carl.uniqueId}: blue\n", stored())
    }

    @Test
    fun `senders turned away`() {
        start()
        listOf("red", "reset").forEach { server.console().run("mycolorname $it") }
        // The console may not pick a color for itself, and Alice, not an operator, may not set
        // colors for others.
        assertEquals(List(2) { "<red>Only players can use this command." }, server.console().texts())
        val alice = join("Alice")
        listOf("set Alice red", "all red").forEach { alice.run("mycolorname $it") }
        assertEquals(List(2) { "<red>You do not have permission to do that." }, alice.texts())
    }
}
