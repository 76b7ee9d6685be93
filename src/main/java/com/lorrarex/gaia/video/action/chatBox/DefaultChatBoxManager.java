/*
 * Builds one shared, fixed catalogue of five chat-box groups, each pairing a group drawable with a
 * list of child entries. getInstance creates the only instance on first use. Its constructor first
 * wraps five empty lists in ChatBoxGroup objects, in order, then calls initChildren to fill those
 * same list objects with hard-coded ChatBoxChild entries. getGroups hands the finished list to
 * callers. All content comes from the code itself, and this class never removes or reorders
 * entries after construction.
 */
package com.lorrarex.gaia.video.action.chatBox;

import com.lorrarex.gaia.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultChatBoxManager {

    /**
     * Created lazily by getInstance and then kept for the life of the process, so every caller
     * shares the same groups and children.
     */
    private static DefaultChatBoxManager instance;
    /**
     * Each of the five child lists is created once here, passed to its ChatBoxGroup in the
     * constructor and filled later by initChildren; the fields are never reassigned, so the group
     * and this field keep pointing at the same list object.
     */
    private List<ChatBoxChild> group1Children = new ArrayList<>();
    private List<ChatBoxChild> group2Children = new ArrayList<>();
    private List<ChatBoxChild> group3Children = new ArrayList<>();
    private List<ChatBoxChild> group4Children = new ArrayList<>();
    private List<ChatBoxChild> group5Children = new ArrayList<>();

    /**
     * Holds the groups in the order they are added in the constructor, so index 0 is the
     * chat_box_group_1 group and index 4 the chat_box_group_5 group; callers that pick a group by
     * position depend on this order.
     */
    private List<ChatBoxGroup> groups = new ArrayList<>();

    /**
     * 获取单例
     *
     * @return DefaultChatBoxManager instance
     */
    public static synchronized DefaultChatBoxManager getInstance() {
        // The method is synchronized, so two threads making the first call at the same time cannot
        // each build an instance; on later calls the check finds the existing object and returns
        // it.
        if (instance == null) {
            instance = new DefaultChatBoxManager();
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance. The groups are built around
     * still-empty lists first, and the children are added afterwards through the same list
     * references.
     */
    private DefaultChatBoxManager() {
        groups.add(new ChatBoxGroup(R.drawable.chat_box_group_1, group1Children));
        groups.add(new ChatBoxGroup(R.drawable.chat_box_group_2, group2Children));
        groups.add(new ChatBoxGroup(R.drawable.chat_box_group_3, group3Children));
        groups.add(new ChatBoxGroup(R.drawable.chat_box_group_4, group4Children));
        groups.add(new ChatBoxGroup(R.drawable.chat_box_group_5, group5Children));
        // Runs after all five groups are added; it adds to the lists already passed in and creates
        // no new ones.
        initChildren();
    }

    /**
     * Fills each list in a fixed order, and that order is the order callers see within a group.
     * Entry counts are 21, 37, 8, 13 and 13 for groups one to five. Adding a child means adding a
     * matching drawable resource and another line in the right group; the group drawables and
     * child drawables are separate resources.
     */
    private void initChildren() {
        // Every entry in this method passes 168 and 108 as its second and third arguments. Only
        // the four numbers after them change from entry to entry, and those values are taken as
        // given.
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_1, 168, 108, 39, 17, 94, 68));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_2, 168, 108, 33, 24, 100, 58));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_3, 168, 108, 41, 24, 86, 54));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_4, 168, 108, 41, 18, 82, 63));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_5, 168, 108, 41, 20, 86, 58));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_6, 168, 108, 38, 31, 90, 44));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_7, 168, 108, 30, 19, 109, 66));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_8, 168, 108, 43, 34, 83, 45));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_9, 168, 108, 62, 23, 44, 58));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_10, 168, 108, 32, 15, 102, 62));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_11, 168, 108, 46, 46, 76, 39));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_12, 168, 108, 48, 25, 70, 58));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_13, 168, 108, 48, 17, 72, 64));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_14, 168, 108, 78, 18, 58, 61));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_15, 168, 108, 49, 39, 70, 43));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_16, 168, 108, 77, 13, 48, 58));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_17, 168, 108, 21, 27, 106, 49));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_18, 168, 108, 46, 41, 77, 39));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_19, 168, 108, 50, 25, 75, 42));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_20, 168, 108, 17, 9, 71, 63));
        group1Children.add(new ChatBoxChild(R.drawable.chat_box_group1_21, 168, 108, 56, 19, 96, 57));


        // Group two is the largest list, with 37 entries. It uses the same seven-argument
        // constructor form as groups one, three and four.
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_1, 168, 108, 25, 11, 118, 64));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_2, 168, 108, 14, 9, 140, 42));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_3, 168, 108, 65, 32, 43, 42));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_4, 168, 108, 53, 20, 95, 65));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_5, 168, 108, 14, 24, 140, 42));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_6, 168, 108, 44, 10, 80, 60));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_7, 168, 108, 14, 24, 132, 46));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_8, 168, 108, 15, 24, 140, 21));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_9, 168, 108, 22, 12, 118, 68));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_10, 168, 108, 29, 42, 128, 46));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_11, 168, 108, 14, 39, 140, 21));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_12, 168, 108, 66, 15, 88, 36));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_13, 168, 108, 39, 28, 88, 55));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_14, 168, 108, 9, 15, 150, 47));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_15, 168, 108, 31, 41, 109, 36));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_16, 168, 108, 16, 21, 134, 42));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_17, 168, 108, 55, 9, 55, 66));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_18, 168, 108, 49, 16, 66, 40));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_19, 168, 108, 18, 13, 108, 62));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_20, 168, 108, 45, 12, 72, 66));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_21, 168, 108, 89, 9, 62, 64));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_22, 168, 108, 51, 10, 64, 62));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_23, 168, 108, 46, 16, 81, 42));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_24, 168, 108, 37, 25, 109, 48));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_25, 168, 108, 42, 18, 74, 73));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_26, 168, 108, 42, 16, 96, 64));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_27, 168, 108, 87, 10, 52, 42));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_28, 168, 108, 58, 33, 50, 44));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_29, 168, 108, 14, 24, 126, 40));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_30, 168, 108, 52, 14, 62, 30));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_31, 168, 108, 48, 15, 72, 54));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_32, 168, 108, 40, 26, 62, 46));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_33, 168, 108, 60, 35, 45, 40));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_34, 168, 108, 12, 45, 143, 38));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_35, 168, 108, 38, 13, 86, 58));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_36, 168, 108, 12, 25, 143, 31));
        group2Children.add(new ChatBoxChild(R.drawable.chat_box_group2_37, 168, 108, 37, 30, 90, 20));

        // Group three is the smallest list, with eight entries. Like groups one and two, each
        // entry has its own set of four varying numbers.
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_1, 168, 108, 44, 26, 76, 46));
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_2, 168, 108, 36, 19, 99, 57));
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_3, 168, 108, 40, 29, 70, 45));
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_4, 168, 108, 54, 9, 61, 50));
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_5, 168, 108, 58, 21, 57, 48));
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_6, 168, 108, 33, 34, 46, 44));
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_7, 168, 108, 68, 43, 30, 29));
        group3Children.add(new ChatBoxChild(R.drawable.chat_box_group3_8, 168, 108, 52, 25, 72, 37));

        // Group four has 13 entries. Its numeric arguments match group five's entry for entry, and
        // only the drawables differ, so a change to one list's numbers is not carried over to the
        // other.
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_1, 168, 108, 40, 26, 90, 60));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_2, 168, 108, 44, 11, 81, 62));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_3, 168, 108, 44, 12, 69, 55));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_4, 168, 108, 49, 20, 72, 63));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_5, 168, 108, 45, 18, 72, 55));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_6, 168, 108, 48, 18, 71, 55));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_7, 168, 108, 34, 15, 100, 65));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_8, 168, 108, 43, 12, 81, 64));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_9, 168, 108, 31, 15, 99, 55));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_10, 168, 108, 34, 18, 100, 50));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_11, 168, 108, 20, 14, 127, 50));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_12, 168, 108, 45, 18, 75, 64));
        group4Children.add(new ChatBoxChild(R.drawable.chat_box_group4_13, 168, 108, 20, 12, 127, 63));

        // Only group five uses the eight-argument constructor, passing -1 as the extra last value
        // on every entry. Otherwise its numbers repeat group four's, in the same order.
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_1, 168, 108, 40, 26, 90, 60, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_2, 168, 108, 44, 11, 81, 62, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_3, 168, 108, 44, 12, 69, 55, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_4, 168, 108, 49, 20, 72, 63, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_5, 168, 108, 45, 18, 72, 55, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_6, 168, 108, 48, 18, 71, 55, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_7, 168, 108, 34, 15, 100, 65, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_8, 168, 108, 43, 12, 81, 64, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_9, 168, 108, 31, 15, 99, 55, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_10, 168, 108, 34, 18, 100, 50, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_11, 168, 108, 20, 14, 127, 50, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_12, 168, 108, 45, 18, 75, 64, -1));
        group5Children.add(new ChatBoxChild(R.drawable.chat_box_group5_13, 168, 108, 20, 12, 127, 63, -1));
    }

    /**
     * Returns the internal list itself, not a copy. Any change a caller makes to it, or to a
     * group's children through it, changes the catalogue that every other caller of getInstance
     * sees.
     */
    public List<ChatBoxGroup> getGroups() {
        return groups;
    }
}
