package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Minecraft: the one client, with its player, level, game mode, open
 * screen, font, toasts, sounds, options and game directory. It has no window to draw in: a run
 * paints the screen with {@link #renderScreen(int, int)} and reads the result.
 */
public class Minecraft {

    /** GUI-scaled size of the stand-in window. */
    public static final int WIDTH = 427, HEIGHT = 240;

    private static @Nullable Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final File gameDirectory;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable Screen screen;
    private final Window window = new Window(WIDTH, HEIGHT);
    private final SoundManager soundManager = new SoundManager();
    private final ToastManager toastManager = new ToastManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    private Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory.toFile();
    }

    /** Stand-in: creates the client (replacing any earlier one) over the given game directory. */
    public static Minecraft init(Path gameDirectory) {
        instance = new Minecraft(gameDirectory);
        return instance;
    }

    /** The client; {@link #init} must have run. */
    public static Minecraft getInstance() {
        if (instance == null) throw new IllegalStateException("Minecraft.init(Path) has not run");
        return instance;
    }

    /** Stand-in: joins the world as this player: sets the player, its level and a game mode. */
    public void connect(LocalPlayer player) {
        this.player = player;
        this.level = (ClientLevel) player.level();
        this.gameMode = new MultiPlayerGameMode(player);
    }

    /** Opens a screen (null closes the current one), sized to the window. */
    public void setScreen(@Nullable Screen next) {
        screen = next;
        if (next != null) next.init(this, WIDTH, HEIGHT);
    }

    /** Stand-in: one client tick; the open screen ticks. */
    public void tick() {
        if (screen != null) screen.tick();
    }

    /** Stand-in: paints the open screen and the toasts with the pointer at (mouseX, mouseY). */
    public GuiGraphicsExtractor renderScreen(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(WIDTH, HEIGHT);
        // The world behind the GUI is not drawn; a flat sky stands in for it.
        graphics.fill(0, 0, WIDTH, HEIGHT, 0xFF7A9CC6);
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, 0F);
        toastManager.extract(graphics, font, WIDTH);
        graphics.finish(font);
        return graphics;
    }

    /** Stand-in: {@link #renderScreen(int, int)} with the pointer off the window. */
    public GuiGraphicsExtractor renderScreen() {
        return renderScreen(-1, -1);
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }
}
