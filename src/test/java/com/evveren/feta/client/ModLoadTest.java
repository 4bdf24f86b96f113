/*
 * Checks that the mod loads under the agent. It relaunches this test's classpath in a child JVM
 * with the same -javaagent argument; there the agent's premain loads the mod and runs its
 * entrypoints before the empty main returns. The test then asserts a zero exit code and both
 * initialisation log lines. Back in this JVM, which runs under the same agent, it checks that each
 * mixin left MixinMerged-annotated methods on its target.
 */
package com.evveren.feta.client;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.class_310;
import net.minecraft.class_489;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import static org.junit.jupiter.api.Assertions.*;

class ModLoadTest {

    /**
     * Left empty because the agent's premain does the loading in the child JVM before this runs,
     * so returning exits with code 0.
     */
    public static void main(String[] args) {}

    @Test
    void loaderCallsBothEntrypointsAndAppliesEveryMixin() throws Exception {
        // Reuses this JVM's own agent argument, and fails if this JVM was started without one.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(arg -> arg.startsWith("-javaagent:")).findFirst().orElseThrow();
        Process jvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", agent,
                "-cp", System.getProperty("java.class.path"), ModLoadTest.class.getName())
                .redirectErrorStream(true).start();
        // Reads all the output before calling waitFor, so a full output pipe cannot stall the
        // child process.
        String log = new String(jvm.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, jvm.waitFor(), log);
        assertTrue(log.contains("FurnaceETA initialized.") && log.contains("FurnaceETA client initialized."), log);

        assertMerged(MinecraftServer.class, "com.evveren.feta.mixin.ExampleMixin");
        assertMerged(class_310.class, "com.evveren.feta.client.mixin.ExampleClientMixin");
        assertMerged(class_489.class, "com.evveren.feta.client.mixin.FurnaceScreenMixin");
        // Calling the targeted methods runs the merged mixin code, and the test fails if either
        // call throws.
        new MinecraftServer().method_3735();
        class_310.method_1551().method_1514();
    }

    private static void assertMerged(Class<?> target, String mixin) {
        // A mixin counts as applied when some declared method of the target carries a MixinMerged
        // annotation naming that mixin.
        assertTrue(Arrays.stream(target.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                .anyMatch(merged -> merged != null && merged.mixin().equals(mixin)), mixin + " not applied to " + target);
    }
}
