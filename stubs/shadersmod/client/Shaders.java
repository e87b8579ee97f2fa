// Stand-in for OptiFine, as the mod with id "OptiFine" and its shader module. The launcher loads it
// only when named; a shader pack is on when the game is started with -Dshaderpack=NAME.
package shadersmod.client;

import net.minecraftforge.fml.common.Mod;

@Mod(modid = "OptiFine", name = "OptiFine")
public class Shaders {
    public static boolean shaderPackLoaded = System.getProperty("shaderpack") != null;
}
