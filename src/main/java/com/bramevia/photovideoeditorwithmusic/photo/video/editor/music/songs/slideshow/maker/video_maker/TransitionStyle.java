/*
 * Each constant of this enum is a transition style shown to the user: it pairs a display label
 * with a drawable icon resource and a list of Transition effects. The label is passed to the
 * constructor and read through getLabel. The icon comes from getIcon. The effects come from
 * getTransitions, which each constant overrides with its own body. Each call to getTransitions
 * builds and returns a new ArrayList, so a caller can change the list it gets without touching
 * what other callers receive.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.effect.transition.Transition;

import java.util.ArrayList;

public enum TransitionStyle {
    /**
     * Shine shows the label "Random" and returns the widest list, 17 entries. Most repeat
     * transitions that other styles offer, and SKEW_RIGHT_SPLIT and SKEW_LEFT_SPLIT appear in no
     * other constant's list. Callers get the entries in the order they are added here.
     */
    Shine("Random") {
        @Override
        public ArrayList<Transition> getTransitions() {
            // A new list is built on every call, so repeated calls give equal but separate lists.
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.CIRCLE_IN);
            transitions.add(Transition.SQUARE_OUT);
            transitions.add(Transition.HORIZONTAL_COLUMN_DOWNMASK);
            transitions.add(Transition.OPEN_DOOR);
            transitions.add(Transition.DIAMOND_IN);
            transitions.add(Transition.PIN_WHEEL);
            transitions.add(Transition.SKEW_RIGHT_SPLIT);
            transitions.add(Transition.FOUR_TRIANGLE);
            transitions.add(Transition.LEAF);
            transitions.add(Transition.RECT_RANDOM);
            transitions.add(Transition.CROSS_IN);
            transitions.add(Transition.CIRCLE_LEFT_BOTTOM);
            transitions.add(Transition.SQUARE_IN);
            transitions.add(Transition.CIRCLE_RIGHT_BOTTOM);
            transitions.add(Transition.SKEW_LEFT_SPLIT);
            transitions.add(Transition.HORIZONTAL_RECT);
            transitions.add(Transition.VERTICAL_RECT);
            return transitions;
        }

        // The returned value is a generated R.drawable resource id, not an image, so it needs a
        // Context or view to be shown.
        @Override
        public int getIcon() {
            return R.drawable.random_theme;
        }
    },
    /**
     * The paired styles such as this one return two entries, the "in" variant first and then its
     * "out" counterpart, so callers see a two-element list.
     */
    CIRCLE_IN("Circle In") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.CIRCLE_IN);
            transitions.add(Transition.CIRCLE_OUT);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.circle_in;
        }
    },
    /**
     * The single-effect styles, such as this one, return a one-element list holding only the
     * Transition of the same name.
     */
    PIN_WHEEL("Pin Wheel") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.PIN_WHEEL);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.pin_wheel;
        }
    },
    HORIZONTAL_COLUMN_DOWNMASK("Horizontal Column") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.HORIZONTAL_COLUMN_DOWNMASK);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.horizontal_column;
        }
    },
    OPEN_DOOR("Open Door") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.OPEN_DOOR);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.open_door;
        }
    },
    VERTICAL_RECT("Vertical Rect") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.VERTICAL_RECT);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.vertical_rect;
        }
    },
    LEAF("Leaf") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.LEAF);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.leaf;
        }
    },
    RECT_RANDOM("Rect Random") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.RECT_RANDOM);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.rect_random;
        }
    },
    CROSS_IN("Cross In") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.CROSS_IN);
            transitions.add(Transition.CROSS_OUT);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.cross_in;
        }
    },
    FOUR_TRIANGLE("Four Triangle") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.FOUR_TRIANGLE);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.four_triangle;
        }
    },
    SQUARE_IN("Square In") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.SQUARE_IN);
            transitions.add(Transition.SQUARE_OUT);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.square_in;
        }
    },
    /**
     * The MEARGE spelling must match the Transition constants exactly, because enum names are
     * resolved at compile time. This style yields SKEW_RIGHT_MEARGE followed by SKEW_LEFT_MEARGE.
     */
    SKEW_RIGHT_MEARGE("Skew Right") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.SKEW_RIGHT_MEARGE);
            transitions.add(Transition.SKEW_LEFT_MEARGE);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.skew_right;
        }
    },
    DIAMOND_IN("Diamond In") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.DIAMOND_IN);
            transitions.add(Transition.DIAMOND_OUT);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.diamond_out;
        }
    },
    /**
     * The label reads "Circle Right", yet the list holds both CIRCLE_RIGHT_BOTTOM and
     * CIRCLE_LEFT_BOTTOM, in that order.
     */
    CIRCLE_RIGHT_BOTTOM("Circle Right") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.CIRCLE_RIGHT_BOTTOM);
            transitions.add(Transition.CIRCLE_LEFT_BOTTOM);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.circle_right;
        }
    },
    /**
     * This is the last constant, and the semicolon after its body ends the constant list so that
     * fields and methods can follow.
     */
    HORIZONTAL_RECT("Horizontal Rect") {
        @Override
        public ArrayList<Transition> getTransitions() {
            ArrayList<Transition> transitions = new ArrayList<>();
            transitions.add(Transition.HORIZONTAL_RECT);
            return transitions;
        }

        @Override
        public int getIcon() {
            return R.drawable.horizontal_rect;
        }
    };
    /**
     * The empty-string initializer runs before the constructor body, so every constant ends up
     * holding the label passed at construction. A null argument would be stored as null.
     */
    String label = "";

    /**
     * This returns the display text given in the constant's declaration, such as "Circle In" for
     * CIRCLE_IN, not the enum name.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Enum constructors run once per constant when the class is initialized, so each label is
     * fixed from then on unless code in this package assigns the field directly.
     */
    TransitionStyle(String label) {
        this.label = label;
    }

    /**
     * The compiler requires every constant to override this method, so a new constant must supply
     * its own body listing at least the effects it offers.
     */
    public abstract ArrayList<Transition> getTransitions();

    /**
     * Like getTransitions, this must be overridden by every constant, and each constant returns
     * one fixed resource id.
     */
    public abstract int getIcon();
}
