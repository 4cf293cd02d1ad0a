/*
 * Turns a JSON string into a map from key to a list of value mappings, picking each mapping's
 * subclass from its "type" field. mappings() parses with a newly configured ObjectMapper, then
 * drops null list elements. Any exception goes to the supplied consumer, and an empty map is
 * returned instead. The nested mix-in classes attach Jackson annotations to the mapping classes
 * without changing those classes.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.DefaultValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.DeleteValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.MergeValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;

public class JsonValueMappingsProvider implements ValueMappingsProvider {

    private final String json;

    /**
     * Receives every failure from parsing or null removal; mappings() never rethrows.
     */
    private final Consumer<Exception> exceptionConsumer;

    public JsonValueMappingsProvider(String json, Consumer<Exception> exceptionConsumer) {
        this.json = json;
        this.exceptionConsumer = exceptionConsumer;
    }

    @Override
    public Map<String, List<ValueMapping>> mappings() {
        try {
            return removeNullMappings(parse(json));
        } catch (Exception e) {
            // The caller gets an empty map both on failure and for an empty JSON object, so only
            // the consumer shows that an error happened.
            exceptionConsumer.accept(e);
            return Collections.emptyMap();
        }
    }

    private Map<String, List<ValueMapping>> parse(String json) throws JsonProcessingException {
        // A new mapper is built on each call. Unknown JSON fields are ignored rather than
        // rejected. The target type is Map<String, List<ValueMapping>>.
        return new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                                 .addMixIn(ValueMapping.class, JacksonConfiguration.ValueMappingMixin.class)
                                 .addMixIn(DefaultValueMapping.class, JacksonConfiguration.DefaultValueMappingMixin.class)
                                 .addMixIn(DeleteValueMapping.class, JacksonConfiguration.DeleteValueMappingMixin.class)
                                 .addMixIn(MergeValueMapping.class, JacksonConfiguration.MergeValueMappingMixin.class)
                                 .readValue(json, TypeFactory.defaultInstance().constructMapType(Map.class,
                                                                                                 TypeFactory.defaultInstance().constructType(String.class),
                                                                                                 TypeFactory.defaultInstance().constructCollectionType(List.class, ValueMapping.class)));
    }

    private Map<String, List<ValueMapping>> removeNullMappings(Map<String, List<ValueMapping>> stringListMap) {
        return stringListMap.entrySet()
                            .stream()
                            .peek(entry -> {
                                // peek replaces each list in the parsed map itself before toMap
                                // copies the entries. For example, {"A":[m1,null]} becomes
                                // {"A":[m1]}. A key whose list is JSON null makes
                                // getValue().stream() throw, so mappings() reports it and returns
                                // an empty map.
                                entry.setValue(entry.getValue().stream()
                                                    .filter(Objects::nonNull)
                                                    .collect(Collectors.toList()));
                            })
                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    private static final class JacksonConfiguration {
        /**
         * With defaultImpl Void, an element with a missing or unrecognised "type" deserialises to
         * null rather than failing. removeNullMappings then removes those nulls.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void.class)
        @JsonSubTypes({
                              @JsonSubTypes.Type(value = DefaultValueMapping.class, name = "DefaultValue"),
                              @JsonSubTypes.Type(value = DeleteValueMapping.class, name = "Delete"),
                              @JsonSubTypes.Type(value = MergeValueMapping.class, name = "Merge")
                      })
        private static final class ValueMappingMixin {
        }

        private static final class DefaultValueMappingMixin {
            /**
             * Jackson applies this creator to the DefaultValueMapping constructor whose parameter
             * types match, binding "match" and "value" by name.
             */
            @JsonCreator
            public DefaultValueMappingMixin(@JsonProperty("match") String match, @JsonProperty("value") String value) {
            }
        }

        private static final class DeleteValueMappingMixin {
            /**
             * Binds "match" to the DeleteValueMapping constructor taking a single String.
             */
            @JsonCreator
            public DeleteValueMappingMixin(@JsonProperty("match") String match) {}
        }

        private static final class MergeValueMappingMixin {
            /**
             * Binds the "match" array, "separator" and "to" to the MergeValueMapping constructor
             * with these parameter types.
             */
            @JsonCreator
            public MergeValueMappingMixin(@JsonProperty("match") List<String> match,
                                          @JsonProperty("separator") String separator,
                                          @JsonProperty("to") String to) {
            }
        }
    }


}
