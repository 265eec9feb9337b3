/* Plain stand-in for Minecraft 1.16.5's ITextComponent: a message that gives its text. */
package net.minecraft.util.text;

public interface ITextComponent {
    String getString();
}
