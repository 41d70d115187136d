/*
 * Value object holding Bluetooth, 2.4 GHz Wi-Fi and 5 GHz Wi-Fi enable states, with field-wise
 * equality and hashing.
 */
package unnamed;

public final class RadioEnableState {
    /**
     * Public and mutable; changing a field changes the results of equals and hashCode.
     */
    public RadioState bluetoothState;
    public OnOff wifi2p4State;
    public Toggle wifi5State;

    public RadioEnableState(RadioState blt, OnOff wifi24, Toggle wifi5) {
        this.bluetoothState = blt;
        this.wifi2p4State = wifi24;
        this.wifi5State = wifi5;
    }

    public RadioEnableState() {
        // Default: all three radios on.
        this(RadioState.ON, OnOff.ON, Toggle.ON);
    }

    public final boolean isBluetoothOn() {
        return this.bluetoothState.equals(RadioState.ON);
    }

    /**
     * Wi-Fi counts as on when either band is on.
     */
    public final boolean isWifiOn() {
        return this.wifi2p4State.equals(OnOff.ON) || this.wifi5State.equals(Toggle.ON);
    }

    @Override
    public final String toString() {
        return "RadioEnableState [bluetoothEnableState=" + this.bluetoothState + ", wifi2p4GHzEnableState="
                + this.wifi2p4State + ", wifi5GHzEnableState=" + this.wifi5State + "]";
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        // Null fields hash as 0, so hashCode works with any constructor arguments.
        result = prime * result + (this.bluetoothState == null ? 0 : this.bluetoothState.hashCode());
        result = prime * result + (this.wifi2p4State == null ? 0 : this.wifi2p4State.hashCode());
        result = prime * result + (this.wifi5State == null ? 0 : this.wifi5State.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            RadioEnableState other = (RadioEnableState) obj;
            // Fields are compared by identity, matching the per-field hashes above; the getClass
            // check rules out other classes.
            if (this.bluetoothState != other.bluetoothState) {
                return false;
            } else if (this.wifi2p4State != other.wifi2p4State) {
                return false;
            } else {
                return this.wifi5State == other.wifi5State;
            }
        }
    }
}
