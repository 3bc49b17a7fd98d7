/**
 * Requires the Pusher client and py4j, and exports the caldarix package.
 */
module caldarix {
    requires pusher.java.client;
    requires java.sql;
    requires py4j;
    requires java.base;
    exports caldarix;

}
