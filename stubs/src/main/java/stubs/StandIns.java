package stubs;

import java.nio.file.Paths;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Starts the stand-ins of the outside servers for a local run: an in-memory MongoDB
 * (mongo-java-server, on the host and port of ftm-services.properties) and the Yadda
 * repository stand-in (YaddaServer, serving the records of stubs/yadda-records).
 */
public class StandIns {

    public static void main(String[] args) throws Exception {
        new MongoServer(new MemoryBackend()).bind("localhost", 27017);
        YaddaServer.start(8090, Paths.get("stubs/yadda-records"));
        System.out.println("MongoDB stand-in on localhost:27017, Yadda stand-in on localhost:8090");
        Thread.currentThread().join();
    }
}
