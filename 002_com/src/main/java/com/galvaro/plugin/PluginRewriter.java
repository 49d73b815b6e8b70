package com.galvaro.plugin;

import com.galvaro.rewriter.IRuleRewriter;

/**
 * A rule rewriter contributed by a plug-in; the configuration runs it after
 * the rewriters of the engine.
 */
public interface PluginRewriter extends IRuleRewriter {
}
