// Stand-in for the host (Minecraft): one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
