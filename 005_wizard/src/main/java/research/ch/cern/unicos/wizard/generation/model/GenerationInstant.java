/*
 * Immutable pairing of a plugin identifier with a point in time, both fixed at construction.
 */
package research.ch.cern.unicos.wizard.generation.model;

import java.time.Instant;

public class GenerationInstant {
  public final String pluginId;
  public final Instant instant;

  public GenerationInstant(String pluginId, Instant instant) {
    this.pluginId = pluginId;
    this.instant = instant;
  }
}
