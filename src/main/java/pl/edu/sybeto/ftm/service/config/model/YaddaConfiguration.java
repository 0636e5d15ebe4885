/*
 * Persistent configuration document listing the Yadda databases, stored by default under one fixed
 * id. Callers read the databases as a stream or find one by name. setDatabases copies the given
 * list into the list this object owns, and initialize calls initialize on each database.
 */
package pl.edu.sybeto.ftm.service.config.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;

public class YaddaConfiguration implements Configuration {

    public static final String YADDA_CONFIG_ID = "yadda-configuration";

    private String id = YADDA_CONFIG_ID;

    private List<YaddaDatabase> databases = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Stream<YaddaDatabase> getDatabases() {
        return this.databases.stream();
    }

    /**
     * Returns the first database whose name equals the argument, so a null name matches a database
     * with a null name.
     */
    public Optional<YaddaDatabase> getDatabase(String name) {
        return this.getDatabases().filter(d -> Objects.equals(name, d.getName())).findFirst();
    }

    /**
     * Clears the list and copies the entries in rather than keeping the caller's list, so a null
     * argument leaves no databases.
     */
    public void setDatabases(List<YaddaDatabase> databases) {
        this.databases.clear();
        if (databases != null) {
            this.databases.addAll(databases);
        }
    }

    public void initialize() {
        databases.forEach(YaddaDatabase::initialize);
    }

}
