/*
 * Stand-in for a phone's sound chip, for machines with no sound device (the headless
 * test host): a MIDI synthesizer that takes the notes the sequencer sends and counts them,
 * making no sound. The tests name it Java Sound's default synthesizer and receiver.
 */
import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Patch;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.VoiceStatus;
import javax.sound.midi.spi.MidiDeviceProvider;
import java.util.Collections;
import java.util.List;

public class SoundDevice extends MidiDeviceProvider {
    static final MidiDevice.Info INFO = new MidiDevice.Info("Silent", "stubs", "Counts notes", "1") {
    };
    static final Silent DEVICE = new Silent();

    /** Notes started since the device was made. */
    public static volatile int notesPlayed = 0;

    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] {INFO};
    }

    public MidiDevice getDevice(MidiDevice.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException("unknown device");
        }
        return DEVICE;
    }

    static final class Silent implements Synthesizer, Receiver {
        private boolean open = false;

        /**
         * Makes no sound and only counts Note On messages with a nonzero velocity, since in MIDI a
         * Note On with velocity 0 acts as a Note Off.
         */
        public void send(MidiMessage message, long timeStamp) {
            if (message instanceof ShortMessage && ((ShortMessage) message).getCommand() == ShortMessage.NOTE_ON
                    && ((ShortMessage) message).getData2() > 0) {
                notesPlayed++;
            }
        }

        public MidiDevice.Info getDeviceInfo() { return INFO; }
        public void open() { open = true; }
        /**
         * Does nothing, so isOpen stays true after close, unlike a Java Sound device, which
         * reports false once it is closed.
         */
        public void close() { }
        public boolean isOpen() { return open; }
        public long getMicrosecondPosition() { return -1; }
        public int getMaxReceivers() { return -1; }
        public int getMaxTransmitters() { return 0; }
        public Receiver getReceiver() { return this; }
        public List<Receiver> getReceivers() { return Collections.<Receiver>singletonList(this); }
        public Transmitter getTransmitter() throws javax.sound.midi.MidiUnavailableException {
            throw new javax.sound.midi.MidiUnavailableException("no transmitter");
        }
        public List<Transmitter> getTransmitters() { return Collections.emptyList(); }
        public int getMaxPolyphony() { return 16; }
        public long getLatency() { return 0; }
        public MidiChannel[] getChannels() { return new MidiChannel[0]; }
        public VoiceStatus[] getVoiceStatus() { return new VoiceStatus[0]; }
        public boolean isSoundbankSupported(Soundbank soundbank) { return false; }
        public boolean loadInstrument(Instrument instrument) { return false; }
        public void unloadInstrument(Instrument instrument) { }
        public boolean remapInstrument(Instrument from, Instrument to) { return false; }
        public Soundbank getDefaultSoundbank() { return null; }
        public Instrument[] getAvailableInstruments() { return new Instrument[0]; }
        public Instrument[] getLoadedInstruments() { return new Instrument[0]; }
        public boolean loadAllInstruments(Soundbank soundbank) { return false; }
        public void unloadAllInstruments(Soundbank soundbank) { }
        public boolean loadInstruments(Soundbank soundbank, Patch[] patchList) { return false; }
        public void unloadInstruments(Soundbank soundbank, Patch[] patchList) { }
    }
}
