/*
 * Checks that three rounds (BitslicedRound, BlockTransform2 and StateRound) treat each bit
 * position of CipherState's long words as an independent lane. For each round, a state is filled
 * from a seeded Random and one untouched copy is run as the reference. Then, for each word in
 * turn, one random bit is flipped in a fresh copy and the round is run again. Every word of that
 * result may differ from the reference only in the flipped bit. At least one flip must change the
 * output, so a round that leaves the state alone cannot pass.
 */
package unnamed;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class CipherRoundsTest {

    /**
     * Every declared field of CipherState is read and written with getLong/setLong, so the test
     * assumes each one is a long word of the state.
     */
    private static final Field[] WORDS = CipherState.class.getDeclaredFields();

    /**
     * Flipping bit k of one word before a round changes the round's outputs in bit k only, for
     * every word of the state; the byte arrays are passed as null and never touched.
     */
    @Test
    public void eachBitPositionIsItsOwnLane() throws Exception {
        check(BitslicedRound::new);
        check(BlockTransform2::new);
        check(StateRound::new);
    }

    private static void check(Function<CipherState, BlockTransform> round) throws Exception {
        // A fixed seed makes the start state and the flipped bit positions the same on every run,
        // so a failure repeats.
        Random random = new Random(7);
        CipherState start = new CipherState();
        for (Field word : WORDS) {
            word.setLong(start, random.nextLong());
        }
        CipherState plain = copy(start);
        // The round works on the state passed to its constructor and changes it in place; plain
        // then holds the reference output.
        round.apply(plain).transform(null, null);
        int lanesChanged = 0;
        for (Field flipped : WORDS) {
            // One lane, picked from 0 to 63, per flipped word.
            long bit = 1L << random.nextInt(64);
            // A fresh copy for each flip keeps earlier flips from piling up.
            CipherState state = copy(start);
            flipped.setLong(state, flipped.getLong(state) ^ bit);
            round.apply(state).transform(null, null);
            long difference = 0;
            for (Field word : WORDS) {
                long changed = word.getLong(state) ^ word.getLong(plain);
                // Masking with ~bit keeps only the differences outside the flipped lane. For
                // example, with bit = 1L<<5, a change of 0b100000 passes, but 0b100001 fails
                // because of bit 0.
                assertEquals(flipped.getName() + " leaked into other lanes of " + word.getName(), 0, changed & ~bit);
                difference |= changed;
            }
            // A flip in a word the round ignores changes nothing and is allowed; only flips that
            // changed some word are counted.
            lanesChanged += difference != 0 ? 1 : 0;
        }
        // Without this check, a round that ignores its input would pass the lane check vacuously.
        assertNotEquals(0, lanesChanged);
    }

    /**
     * Copies through the same field list, so every word of the copy matches the source.
     */
    private static CipherState copy(CipherState state) throws Exception {
        CipherState copy = new CipherState();
        for (Field word : WORDS) {
            word.setLong(copy, word.getLong(state));
        }
        return copy;
    }
}
