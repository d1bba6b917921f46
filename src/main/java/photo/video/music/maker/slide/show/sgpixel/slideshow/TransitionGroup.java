/*
 * Enumerates sets of slide transitions: Effects returns nine transitions in a fixed order, and
 * every other constant returns a one-element list holding the transition of the same name.
 * getTransitions builds a new ArrayList on each call, so a caller can change the list without
 * affecting later calls. When a list is indexed by slide number modulo its size, Effects cycles
 * through the nine (slide 10 gives 10 % 9 = 1, CUBEFLIP1), while a single-transition group gives
 * every slide the same effect.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import java.util.ArrayList;

import photo.video.music.maker.slide.show.sgpixel.slideshow.Transitions.Transition;

public enum TransitionGroup {
    /**
     * List order sets the cycle: slide 0 uses Jalousie_BT, slide 8 uses M16, and slide 9 starts
     * over.
     */
    Effects("All Effetcs") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.Jalousie_BT);
            animations.add(Transition.CUBEFLIP1);
            animations.add(Transition.FLIP1);
            animations.add(Transition.Roll2D_BT);
            animations.add(Transition.M5);
            animations.add(Transition.M8);
            animations.add(Transition.M10);
            animations.add(Transition.M12);
            animations.add(Transition.M16);

            return animations;
        }
    },

    /**
     * The single-transition groups from here on share one pattern; with a list of size one, any
     * slide index modulo 1 is 0.
     */
    Jalousie_BT("Jalousie_BT") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.Jalousie_BT);
            return animations;
        }
    },
    CUBEFLIP1("CUBEFLIP1") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.CUBEFLIP1);
            return animations;
        }
    },
    FLIP1("FLIP1") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.FLIP1);
            return animations;
        }
    },
    Roll2D_BT("Roll2D_BT") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.Roll2D_BT);
            return animations;
        }
    },
    M5("m5") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.M5);
            return animations;
        }
    },
    M8("m8") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.M8);
            return animations;
        }
    },
    M10("m10") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.M10);
            return animations;
        }
    },
    M12("m12") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.M12);
            return animations;
        }
    },
    M16("m16") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> animations = new ArrayList<>();
            animations.add(Transition.M16);
            return animations;
        }
    };


    /**
     * Abstract, so each constant must supply a body; a new constant without one does not compile.
     */
    public abstract ArrayList<Transition> getTransitions();


    TransitionGroup(String label) {

    }

}
