package com.prinofen.factorycast;

import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.prinofen.namespace.Namespace;
import com.prinofen.vars.VarInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The link to the device's Modbus TCP server.  A polling thread reads the
 * holding register of each subscribed Ref about twice a second.
 */
public class CommBean {

    /**
     * The Modbus TCP port of the device.
     */
    private static final int PORT = 502;

    /**
     * The Modbus unit of the device.
     */
    private static final int UNIT_ID = 1;

    /**
     * The time between two polls, in milliseconds.
     */
    private static final long POLL_PERIOD = 500;

    /**
     * The prefix of a holding register address.
     */
    private static final String MW = "%MW";

    /**
     * The variable type of a structure.
     */
    private static final short VT_STRUCT = 2;

    /**
     * The device.
     */
    private String host;

    /**
     * The device's variables, for the addresses given by name.
     */
    private Namespace namespace;

    /**
     * The subscribed Refs.
     */
    private Vector refs = new Vector();

    /**
     * The resolved address of each Ref: an Integer register number, or a
     * String that tells why the address is not supported.
     */
    private Hashtable registers = new Hashtable();

    /**
     * The connection to the device, or null.
     */
    private ModbusTCPMaster master;

    /**
     * The polling thread, or null when stopped.
     */
    private volatile Thread poller;

    /**
     * Creates a CommBean for the specified device.
     */
    public CommBean(String host, Locale locale) {
        this.host = host;
        namespace = new Namespace(host, locale);
    }

    /**
     * Adds a Ref to the variables read from the device.
     */
    public synchronized void subscribe(Ref ref) {
        ref.comm = this;
        refs.addElement(ref);
    }

    /**
     * Removes a Ref from the variables read from the device.
     */
    public synchronized void unsubscribe(Ref ref) {
        refs.removeElement(ref);
        registers.remove(ref);
        ref.comm = null;
        ref.setSubscribed(false);
    }

    /**
     * Starts the polling thread if none runs.
     */
    public synchronized void start() {
        if (poller == null) {
            poller = new Thread("CommBean " + host) {
                public void run() {
                    pollLoop(this);
                }
            };
            poller.setDaemon(true);
            poller.start();
        }
    }

    /**
     * Stops the polling thread and closes the connection.
     */
    public synchronized void stop() {
        poller = null;
        notifyAll();
        disconnect();
    }

    /**
     * Writes a value to the variable of the specified Ref.
     */
    synchronized void write(Ref ref, int value) {
        try {
            Object register = resolve(ref);
            if (register instanceof String) {
                ref.setSubscribeStatus((String)register);
                return;
            }
            connect();
            master.writeSingleRegister(UNIT_ID, ((Integer)register).intValue(),
                    new SimpleRegister(value));
        } catch (Exception e) {
            disconnect();
            ref.setSubscribeStatus(message(e));
        }
    }

    /**
     * Polls until this thread is no longer the polling thread.
     */
    private void pollLoop(Thread me) {
        while (poller == me) {
            poll();
            synchronized (this) {
                try {
                    if (poller == me) {
                        wait(POLL_PERIOD);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Reads the variable of each subscribed Ref and sets its properties.
     */
    private void poll() {
        Vector copy;
        synchronized (this) {
            copy = (Vector)refs.clone();
        }
        Enumeration e = copy.elements();
        while (e.hasMoreElements()) {
            Ref ref = (Ref)e.nextElement();
            try {
                Object register = resolve(ref);
                if (register instanceof String) {
                    ref.setSubscribeStatus((String)register);
                    continue;
                }
                int value = read(((Integer)register).intValue());
                ref.setValue(new Integer(value));
                ref.setSubscribed(true);
                ref.setSubscribeStatus("");
            } catch (Exception ex) {
                disconnect();
                ref.setSubscribeStatus(message(ex));
            }
        }
    }

    /**
     * Reads one holding register, connecting first if necessary.
     */
    private synchronized int read(int register) throws Exception {
        connect();
        return master.readMultipleRegisters(UNIT_ID, register, 1)[0].toShort();
    }

    /**
     * Connects to the device if not connected.
     */
    private void connect() throws Exception {
        if (master == null) {
            ModbusTCPMaster m = new ModbusTCPMaster(host, PORT);
            m.connect();
            master = m;
        }
    }

    /**
     * Closes the connection, so that the next access reconnects.
     */
    private synchronized void disconnect() {
        if (master != null) {
            master.disconnect();
            master = null;
        }
    }

    /**
     * Returns the resolved address of the Ref, resolving it the first time.
     */
    private Object resolve(Ref ref) throws IOException {
        Object register = registers.get(ref);
        if (register == null) {
            register = lookup(ref.getAddress());
            registers.put(ref, register);
        }
        return register;
    }

    /**
     * Resolves an address: %MW&lt;n&gt; gives register n; any other name is
     * looked up in the namespace.  Returns an Integer register number, or the
     * reason why the address cannot be read.
     */
    private Object lookup(String address) throws IOException {
        String resolved = address;
        if (!address.startsWith("%")) {
            VarInfo symbol = null;
            Enumeration e = namespace.getSymbols();
            while (symbol == null && e.hasMoreElements()) {
                VarInfo vi = (VarInfo)e.nextElement();
                if (vi.getName().equals(address)) {
                    symbol = vi;
                }
            }
            if (symbol == null) {
                return "unknown variable " + address;
            }
            if (symbol.getVariableType() == VT_STRUCT) {
                return "unsupported address " + address;
            }
            resolved = symbol.getAddress();
        }
        if (resolved.startsWith(MW)) {
            try {
                return new Integer(Integer.parseInt(resolved.substring(MW.length())));
            } catch (NumberFormatException e) {
            }
        }
        return "unsupported address " + address;
    }

    /**
     * Returns the message of an exception, or its name if it has none.
     */
    private static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
