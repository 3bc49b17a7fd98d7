module caldarix {
    requires pusher.java.client;
    requires java.sql;
    requires py4j0;
    requires java.base;
    exports caldarix;

}
