/*
 * Stand-in for the LayaAir engine's runtime proxy, the host's side of the engine, which no registry serves. The
 * engine stand-in asks nothing of its host.
 */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
