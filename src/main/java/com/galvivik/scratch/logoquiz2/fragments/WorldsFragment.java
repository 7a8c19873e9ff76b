/*
 * Shows the world-selection screen: a swipeable pager of world pages, each listing six level tiles
 * with their stars, lock icons and scores, plus a page-dot indicator, the total stars and the coin
 * count. The outer fragment builds the pager and keeps the dots and the static
 * Utils.WORLD_SELECTED in step with the visible page. On each resume it totals the stars, unblocks
 * worlds whose star threshold is met, and refreshes coins and stars. Each page reads its world
 * number from its arguments and redraws itself from the GameEntity on every resume. Tapping a
 * level stores its index in Utils.LEVEL_SELECTED and opens the level info dialog; the unlock
 * button opens the unlock dialog, which calls back to redraw the page and the coins.
 */
package com.galvivik.scratch.logoquiz2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.MenuActivity;
import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.dialog.InfoLevelDialog;
import com.galvivik.scratch.logoquiz2.dialog.UnlockLevelDialog;
import com.galvivik.scratch.logoquiz2.interfaces.GameEntityListener;
import com.galvivik.scratch.logoquiz2.interfaces.GameScoreListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.model.WorldEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.galvivik.scratch.logoquiz2.utils.Utils;

/**
 * Lista de niveles y mundos
 */
public class WorldsFragment extends Fragment {
    public static final String TAG = "WorldsFragment";

    /**
     * Root of the inflated layout, kept so the callback in getStars can find txtStars and lyStars
     * whenever it runs, including later calls from onResume through reloadWorldsFragment.
     */
    private View v;

    // Indicador de pagina, para que se sepa en que mundo estamos
    private ImageView imgDot0, imgDot1, imgDot2, imgDot3;
    /**
     * Static so the static nested WorldFragment, which has no reference to this instance, can
     * refresh the coin text after an unlock; it is null until onCreateView has run.
     */
    private static TextView txtCoins;
    /**
     * Star total across all worlds, written by the score callback in onResume and compared against
     * Utils.UNLOCK_WORLD_STARS to decide which worlds to unblock.
     */
    private int starsAllWorlds;

    /**
     * Supplies one WorldFragment per pager position; see getItem for the position-to-world
     * mapping.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        v = inflater.inflate(R.layout.fragment_new_game, container, false);

        imgDot0 = (ImageView) v.findViewById(R.id.imgDot0);
        imgDot1 = (ImageView) v.findViewById(R.id.imgDot1);
        imgDot2 = (ImageView) v.findViewById(R.id.imgDot2);
        imgDot3 = (ImageView) v.findViewById(R.id.imgDot3);


        txtCoins = (TextView) v.findViewById(R.id.txtCoins);

        // Create the adapter that will return a fragment for each of the four
        // worlds.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) v.findViewById(R.id.pager);

        // The adapter was built on getChildFragmentManager, so the world pages belong to this
        // fragment rather than to the activity.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Only onPageSelected does work; scroll progress and scroll state changes are ignored.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int worldSelected) {
                // Stores the 0-based page index in static shared state so other screens can read
                // which world is showing.
                Utils.WORLD_SELECTED = worldSelected;
                // Exactly one dot gets the selected drawable and the other three get the
                // unselected one; for example, swiping to page 2 lights imgDot2 only. An index
                // outside 0 to 3 leaves the dots unchanged.
                switch (worldSelected) {
                    case 0:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot3.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        break;
                    case 1:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot3.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        break;
                    case 2:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_select));
                        imgDot3.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        break;
                    case 3:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot3.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_select));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fills the star total as soon as the view exists; onResume refreshes it again through
        // reloadWorldsFragment.
        getStars();
        return v;
    }

    private void getStars() {
        // Passes the application context rather than the activity; the callback writes into v, so
        // it relies on onCreateView having set v.
        Utils.calculateGameStars(getActivity().getApplicationContext(), new GameScoreListener() {
            @Override
            public void onGameScoreGot(Integer score) {
                // Matches the layout: 4 world pages × 6 level tiles × 3 star images = 72.
                int maxStars = 72;

                ((TextView) v.findViewById(R.id.txtStars)).setText(score + "/" + maxStars + " ");
                // The star row is made visible only after a score has been delivered.
                v.findViewById(R.id.lyStars).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Se llama a cada vez que se entra en el Fragment,
     * y sirve para refrescar la información del juego y el textview de las monedas
     */
    @Override
    public void onResume() {
        super.onResume();

        // If computing the score throws, the user is sent back to MenuActivity, and finish()
        // removes this activity so Back does not return to it.
        try {
            Utils.calculateGameStars(getActivity(), new GameScoreListener() {
                @Override
                public void onGameScoreGot(Integer score) {
                    // Only records the total; the unlock decision below reads this field.
                    starsAllWorlds = score;
                }
            });
        } catch (Exception e) {
            getActivity().startActivity(new Intent(getActivity(), MenuActivity.class));
            getActivity().finish();
        }

        // A CONTINUACION DESTRABAMOS AQUELLOS MUNDOS QUE CONTENGAN LA LIMITACION DE NUMERO ESTRELLAS, SI ES EL CASO
        Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                // Thresholds are checked from highest to lowest, so reaching threshold index k
                // unblocks world indexes 1 to k+1. For example, a total at least
                // UNLOCK_WORLD_STARS[1] but below UNLOCK_WORLD_STARS[2] unblocks indexes 1 and 2.
                // World index 0 is never touched, and nothing here sets a world back to blocked.
                // The comparison uses whatever starsAllWorlds holds when this callback runs, which
                // reflects the score callback above only if that one has already run.
                if (starsAllWorlds >= Utils.UNLOCK_WORLD_STARS[2]) {
                    gameEntity.worldEntityList[3].setBlock(false);
                    gameEntity.worldEntityList[2].setBlock(false);
                    gameEntity.worldEntityList[1].setBlock(false);
                } else if (starsAllWorlds >= Utils.UNLOCK_WORLD_STARS[1]) {
                    gameEntity.worldEntityList[2].setBlock(false);
                    gameEntity.worldEntityList[1].setBlock(false);
                } else if (starsAllWorlds >= Utils.UNLOCK_WORLD_STARS[0]) {
                    gameEntity.worldEntityList[1].setBlock(false);
                }

                // Refreshes coins and stars after the unlock pass, so the header matches the
                // current game state.
                reloadWorldsFragment();
            }
        });
    }

    /**
     * Updates the static coin view and the star total; it needs onCreateView to have run, because
     * txtCoins and v are set there.
     */
    public void reloadWorldsFragment() {
        Utils.setCoins(txtCoins, getActivity());
        getStars();
    }

    /**
     * Página con los niveles de un mundo.
     */
    public static class WorldFragment extends Fragment implements View.OnClickListener {
        /**
         * Número del mundo
         */
        private int sectionNumber;

        /**
         * Root of this page's layout, used by loadFragment, setLevels and setBlocked to find the
         * tiles, star images, lock icons and block overlay.
         */
        private View rootView;

        /**
         * Fragments need a public no-argument constructor so the system can recreate them; the
         * world number travels in the arguments bundle instead of a constructor parameter.
         */
        public WorldFragment() {
        }

        /**
         * Replaces the whole arguments bundle with one holding the 1-based world number under
         * "world_number". Call it before the fragment is added, as getItem does.
         */
        public void setWorldNumber(int sectionNum) {
            Bundle args = new Bundle();
            args.putInt("world_number", sectionNum);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_worlds, container, false);
            // Reads the 1-based world number stored by setWorldNumber; pager position 0 carries
            // world 1.
            sectionNumber = getArguments().getInt("world_number");

            TextView txtWorld = (TextView) rootView.findViewById(R.id.txtWorld);
            // The header is the localized world string followed by a space and the number, for
            // example the string plus " 3" for the third page.
            txtWorld.setText(getActivity().getString(R.string.world) + " " + sectionNumber);


            // All six level tiles share this fragment's onClick, which tells them apart by view
            // id.
            rootView.findViewById(R.id.lySubWorld1).setOnClickListener(this);
            rootView.findViewById(R.id.lySubWorld2).setOnClickListener(this);
            rootView.findViewById(R.id.lySubWorld3).setOnClickListener(this);
            rootView.findViewById(R.id.lySubWorld4).setOnClickListener(this);
            rootView.findViewById(R.id.lySubWorld5).setOnClickListener(this);
            rootView.findViewById(R.id.lySubWorld6).setOnClickListener(this);
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Redraws the page on every resume, so unlocks, scores and coin changes made in
            // dialogs or other screens show up when the page returns.
            loadFragment();
        }

        public void loadFragment() {
            // Skips loading for a number above the configured world count, since such a number has
            // no entry in worldEntityList.
            if (sectionNumber <= Utils.SIZE_GAME_WORLDS) {
                Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
                    @Override
                    public void onGameEntityGot(final GameEntity gameEntity) {
                        // A number of 0 or less is clamped to 1 and written back to the field, so
                        // the index below is never negative.
                        if (sectionNumber - 1 < 0) {
                            sectionNumber = 1;
                        }
                        // World numbers are 1-based and the array is 0-based: world 3 reads index
                        // 2.
                        final WorldEntity worldSelected = gameEntity.worldEntityList[sectionNumber - 1];

                        // The listener is set again on every load so it captures the WorldEntity
                        // fetched this time, not a stale one.
                        rootView.findViewById(R.id.btnUnlock).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnlockLevelDialog unlockLevelDialog = new UnlockLevelDialog();
                                unlockLevelDialog.setCancelable(true);
                                unlockLevelDialog.setParams(worldSelected, new UnlockLevelDialog.OnCloseDialogUnlockListener() {
                                    @Override
                                    public void onReloadWorld() {
                                        // After the unlock dialog closes with a change, the page
                                        // is redrawn and the shared coin text is refreshed,
                                        // because unlocking may have spent coins.
                                        loadFragment();
                                        Utils.setCoins(txtCoins, getActivity());
                                    }
                                });
                                // Shown through the activity's fragment manager rather than the
                                // child manager of this page.
                                unlockLevelDialog.show(getActivity().getSupportFragmentManager(), "unlockLevelDialog");
                            }
                        });

                        // Stars and lock icons are drawn before the world totals and the block
                        // overlay.
                        setLevels(worldSelected);

                        ((TextView) rootView.findViewById(R.id.txtWorldScore)).setText(Integer.toString(Utils.worldScore(worldSelected)));
                        ((TextView) rootView.findViewById(R.id.txtLogosCompletedWorld)).setText(Integer.toString(Utils.worldLogosCompleted(worldSelected)));
                        ((TextView) rootView.findViewById(R.id.txtLogosFailedWorld)).setText(Integer.toString(Utils.worldLogosFailed(worldSelected)));

                        // A blocked world shows the stars it needs and a covering overlay. World 2
                        // shows UNLOCK_WORLD_STARS[0], world 3 shows [1] and world 4 shows [2],
                        // the same thresholds onResume uses to unblock indexes 1 to 3.
                        if (worldSelected.isBlock()) {
                            ((TextView) rootView.findViewById(R.id.txtStarsNeeded)).setText(Integer.toString(Utils.UNLOCK_WORLD_STARS[sectionNumber - 2]));
                            rootView.findViewById(R.id.ly_world_block).setVisibility(View.VISIBLE);
                        } else {
                            // Hides the overlay, so a page redrawn after an unlock no longer shows
                            // it.
                            rootView.findViewById(R.id.ly_world_block).setVisibility(View.GONE);
                        }
                    }
                });

            }
        }

        public void setLevels(WorldEntity worldSelected) {
            // The loop is bounded by the level array, but only indexes 0 to 5 have tiles; any
            // further levels fall through the switch and are not drawn.
            for (int i = 0; i < worldSelected.levelEntityList.length; i++) {
                switch (i) {
                    // The first level has no lock icon, so only its stars are drawn.
                    case 0:
                        setStars(rootView.findViewById(R.id.imgStar1_1),
                                rootView.findViewById(R.id.imgStar1_2),
                                rootView.findViewById(R.id.imgStar1_3),
                                worldSelected.levelEntityList[i].stars);
                        break;
                    case 1:
                        // Each later level first hides its lock icon if unblocked, then draws its
                        // stars.
                        setBlocked(worldSelected.levelEntityList[i], R.id.imgBlock2);
                        setStars(rootView.findViewById(R.id.imgStar2_1),
                                rootView.findViewById(R.id.imgStar2_2),
                                rootView.findViewById(R.id.imgStar2_3),
                                worldSelected.levelEntityList[i].stars);
                        break;
                    case 2:
                        setBlocked(worldSelected.levelEntityList[i], R.id.imgBlock3);
                        setStars(rootView.findViewById(R.id.imgStar3_1),
                                rootView.findViewById(R.id.imgStar3_2),
                                rootView.findViewById(R.id.imgStar3_3),
                                worldSelected.levelEntityList[i].stars);
                        break;
                    case 3:
                        setBlocked(worldSelected.levelEntityList[i], R.id.imgBlock4);
                        setStars(rootView.findViewById(R.id.imgStar4_1),
                                rootView.findViewById(R.id.imgStar4_2),
                                rootView.findViewById(R.id.imgStar4_3),
                                worldSelected.levelEntityList[i].stars);
                        break;
                    case 4:
                        setBlocked(worldSelected.levelEntityList[i], R.id.imgBlock5);
                        setStars(rootView.findViewById(R.id.imgStar5_1),
                                rootView.findViewById(R.id.imgStar5_2),
                                rootView.findViewById(R.id.imgStar5_3),
                                worldSelected.levelEntityList[i].stars);
                        break;
                    case 5:
                        setBlocked(worldSelected.levelEntityList[i], R.id.imgBlock6);
                        setStars(rootView.findViewById(R.id.imgStar6_1),
                                rootView.findViewById(R.id.imgStar6_2),
                                rootView.findViewById(R.id.imgStar6_3),
                                worldSelected.levelEntityList[i].stars);
                        break;
                }
            }
        }

        public void setBlocked(LevelEntity levelEntity, int viewId) {
            // A lock icon is only hidden here, once the level is no longer blocked; a blocked
            // level keeps whatever visibility the layout gave the icon.
            if (!levelEntity.isBlock()) {
                rootView.findViewById(viewId).setVisibility(View.GONE);
            }
        }

        /**
         * Pone en pantalla las estrellas de un nivel determinado
         * @param stars el número de estrellas
         */
        private void setStars(View star1, View star2, View star3, int stars) {
            // The three views must be ImageViews, otherwise these casts throw ClassCastException.
            ImageView imgStar1 = (ImageView) star1;
            ImageView imgStar2 = (ImageView) star2;
            ImageView imgStar3 = (ImageView) star3;
            // Stars light from left to right: a value of 2 lights the first two images and leaves
            // the third off.
            switch (stars) {
                case 1:
                    imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    break;
                case 2:
                    imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    break;
                case 3:
                    imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    break;
                // Any value other than 1, 2 or 3, such as 0 or a negative number, shows all three
                // stars off.
                default:
                    imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Tiles 1 to 6 map to 0-based level indexes 0 to 5, stored in static shared state.
            switch (v.getId()) {
                case R.id.lySubWorld1:
                    Utils.LEVEL_SELECTED = 0;
                    break;
                case R.id.lySubWorld2:
                    Utils.LEVEL_SELECTED = 1;
                    break;
                case R.id.lySubWorld3:
                    Utils.LEVEL_SELECTED = 2;
                    break;
                case R.id.lySubWorld4:
                    Utils.LEVEL_SELECTED = 3;
                    break;
                case R.id.lySubWorld5:
                    Utils.LEVEL_SELECTED = 4;
                    break;
                case R.id.lySubWorld6:
                    Utils.LEVEL_SELECTED = 5;
                    break;
            }
            // The dialog opens for every click, after the selected level has been stored; the
            // world comes from Utils.WORLD_SELECTED, set by the pager.
            InfoLevelDialog infoLevelDialog = new InfoLevelDialog();
            infoLevelDialog.setCancelable(true);
            infoLevelDialog.show(getActivity().getSupportFragmentManager(), "infoLevelDialog");

        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 to 3.
            WorldFragment fragment = null;
            // Pager position p becomes world number p + 1, so the dots' 0-based index and the
            // pages' 1-based number differ by one.
            switch (position) {
                case 0:
                    fragment = new WorldFragment();
                    fragment.setWorldNumber(1);
                    break;
                case 1:
                    fragment = new WorldFragment();
                    fragment.setWorldNumber(2);
                    break;
                case 2:
                    fragment = new WorldFragment();
                    fragment.setWorldNumber(3);
                    break;
                case 3:
                    fragment = new WorldFragment();
                    fragment.setWorldNumber(4);
                    break;
            }
            return fragment;
        }

        /**
         * The page count comes from Utils.SIZE_GAME_WORLDS, the same bound loadFragment checks,
         * while getItem builds pages only for positions 0 to 3.
         */
        @Override
        public int getCount() {
            // Show 4 total pages.
            return Utils.SIZE_GAME_WORLDS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles; the dot images show which world is selected instead.
            return "";
        }
    }
}
