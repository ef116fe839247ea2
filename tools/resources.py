#!/usr/bin/env python3
"""Generator of the client's resources (blank placeholder art, tile sheet, maps, catalogue).
Writes into src/main/resources; tools/resources.md tells what each file holds.
Run: python3 tools/resources.py"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

# ---------------------------------------------------------------- PNG writer
def chunk(t, d):
    c = t + d
    return struct.pack('>I', len(d)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)

def png_indexed(w, h, pix, palette, trns=None):
    """pix: function (x, y) -> palette index (8-bit indexed PNG)."""
    raw = bytearray()
    for y in range(h):
        raw.append(0)
        raw.extend(pix(x, y) for x in range(w))
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
    out += chunk(b'PLTE', b''.join(bytes(c) for c in palette))
    if trns is not None:
        out += chunk(b'tRNS', bytes(trns))
    out += chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b'')
    return out

def blank(w, h):
    """A fully transparent image."""
    return png_indexed(w, h, lambda x, y: 0, [(0, 0, 0)], [0])

def solid(w, h, rgb):
    return png_indexed(w, h, lambda x, y: 0, [rgb])

def frames(fw, fh, n, rgb, style='box'):
    """n frames of fw x fh side by side: a coloured outline (style box) or a dot that moves
    from frame to frame (style dot), on a transparent ground; plain placeholders."""
    def pix(x, y):
        f, fx = divmod(x, fw)
        if style == 'box':
            edge = fx == 0 or y == 0 or fx == fw - 1 or y == fh - 1
            fill = f == 1 and 2 <= fx < fw - 2 and 2 <= y < fh - 2
            return 1 if edge or fill else 0
        cx = fw // 2 + int((fw // 3) * [0, 1, 0, -1][f % 4])
        cy = fh // 2 + int((fh // 3) * [-1, 0, 1, 0][f % 4])
        return 1 if abs(fx - cx) <= 1 and abs(y - cy) <= 1 else 0
    return png_indexed(fw * n, fh, pix, [(0, 0, 0), rgb], [0, 255])

# ---------------------------------------------------------------- archives
def archive(path, entries):
    """int count, then per entry: UTF name, int length, bytes (ArchiveLoader)."""
    out = struct.pack('>i', len(entries))
    for name, data in entries:
        n = name.encode('utf-8')
        out += struct.pack('>H', len(n)) + n + struct.pack('>i', len(data)) + data
    write(path, out)

def write(path, data):
    full = OUT + path
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)

YELLOW, RED, WHITE, CYAN = (255, 224, 0), (255, 64, 64), (255, 255, 255), (64, 224, 255)

# /effect.av: Level, WorldMap, SocialScreen, LoginMenu, Dialog (sizes at scale 1)
archive('/effect.av', [
    ('den', blank(16, 16)),
    ('s0', solid(12, 4, YELLOW)),          # selector under a "vao"/"thoat" tag
    ('focus', frames(21, 15, 2, WHITE)),   # tap cursor, 2 frames of 21x15
    ('bird', blank(10, 5)),
    ('bubble', blank(30, 14)),
    ('arF', solid(9, 8, YELLOW)),          # target marker
    ('icon', blank(17 * 8, 19)),           # 8 frames of 17x19
    ('bar', blank(64, 8)),
    ('busy', frames(16, 16, 4, WHITE, 'dot')),  # busy icon, 4 frames of 16x16
    ('check', frames(12, 12, 3, WHITE)),   # save-password box: empty, ticked, focused
    ('tp', solid(5, 5, YELLOW)),           # menu cursor
])
# /main.av: GameCanvas (menu background tile), MissionScreen / AreaScreen icons
archive('/main.av', [
    ('bpa', blank(32, 32)),
    ('mission', blank(16 * 8, 16)),        # 8 frames of 16x16
])
# /ongame.av: LoginMenu, card table (turn arrow), EventScreen (hand cursor)
archive('/ongame.av', [
    ('msg0', blank(16, 12)),
    ('arrow', solid(11, 7, YELLOW)),
    ('cursor', solid(12, 9, RED)),
])
# /farm.av: Farm
farm = [
    ('cut', blank(48 * 10, 48)),           # tool animation, 10 frames of 48x48
    ('vp', blank(16 * 8, 16)),
    ('w', blank(12, 12)), ('g', blank(12, 12)),
    ('wg', blank(13 * 5, 9)),              # 5 frames of 13x9
    ('igs', blank(16 * 2, 16)),            # dig, watering
    ('oga', blank(16, 16)), ('tg', blank(16, 16)),
    ('ts', blank(11 * 2, 14)),
    ('coin', blank(12, 12)),
    ('iB', blank(9 * 2, 13)),
    ('m', blank(27, 17)), ('tc', blank(13, 13)),
]
crop_sizes = [(13, 13), (15, 14), (19, 18), (29, 22), (32, 25), (37, 28), (22, 15), (24, 18), (29, 23), (28, 23)]
for kind in range(4):
    for lvl in range(1 if kind == 3 else 3):
        w, h = crop_sizes[kind * 3 + lvl]
        farm.append(('%d%d' % (kind, lvl), blank(w * 4, h)))  # animal, 4 frames
archive('/farm.av', farm)
# /home.av: building sprites 1-13, labels 16-21 (Level), buyLand (Farm)
home = [(str(i), blank(48, 48)) for i in range(1, 12)]
home += [('12', blank(24, 24)), ('13', blank(48, 24))]
home += [(str(i), blank(24, 12)) for i in range(16, 22)]
home += [('buyLand', blank(24, 12))]
archive('/home.av', home)
# /bg.av: sky "0" (day) / "1" (night), front panel "<kind><tod>" for kinds 0-3
SKY = [(120, 190, 240), (20, 30, 70)]
FRONT = [[(90, 160, 80), (30, 60, 40)], [(70, 140, 70), (25, 50, 35)],
         [(150, 170, 90), (50, 60, 40)], [(80, 150, 190), (25, 45, 70)]]
bg = [(str(t), solid(96, 59, SKY[t])) for t in range(2)]
bg += [('%d%d' % (k, t), solid(96, 27, FRONT[k][t])) for k in range(4) for t in range(2)]
archive('/bg.av', bg)

# ---------------------------------------------------------------- tile sheet
# Sheet: 17 columns of 10 rows (ids 0-169); id t sits in column t/10, row t%10.
ROWS, COLS = 10, 17
CLASSES = ['floor', 'wall', 'edge', 'plot', 'exit', 'door', 'building', 'water', 'spot', 'action', 'counter']
DAY = {'floor': (120, 180, 90), 'wall': (110, 100, 90), 'edge': (70, 70, 60), 'plot': (140, 100, 60),
       'exit': (200, 60, 50), 'door': (230, 200, 80), 'building': (120, 130, 160), 'water': (60, 120, 200),
       'spot': (90, 200, 230), 'action': (220, 140, 60), 'counter': (170, 120, 170)}
def tile_class(t):
    if t < 7 and t != 6 or 44 <= t <= 55 and t not in (46, 47) or t in (111, 112):
        return 'floor'
    if t == 7: return 'plot'
    if t in (8, 113): return 'exit'
    if t in (6, 43, 69, 77): return 'door'
    if t in (46, 47, 96): return 'building'
    if 20 <= t <= 23 or t == 100: return 'water'
    if t == 97: return 'spot'
    if t in (56, 62, 63, 65): return 'action'
    return 'wall'
def sheet_png(cell):
    def pix(x, y):
        col, cx = divmod(x, cell)
        row, cy = divmod(y, cell)
        t = col * ROWS + row
        if cx == 0 or cy == 0:
            return CLASSES.index('edge')
        return CLASSES.index(tile_class(t))
    return png_indexed(COLS * cell, ROWS * cell, pix, [DAY[c] for c in CLASSES])
day = b''.join(bytes(DAY[c]) for c in CLASSES)
night = b''.join(bytes(v * 2 // 5 + 10 for v in DAY[c]) for c in CLASSES)
for s in (1, 2):
    folder = '/x%d' % s
    write(folder + '/data/data', sheet_png(24 * s))  # indexed PNG tile sheet
    write(folder + '/data/h0', day)                  # day palette (RGB triples)
    write(folder + '/data/h1', night)                # night palette
    write(folder + '/l.png', solid(120 * s, 36 * s, (40, 90, 160)))  # logo
write('/logoy1.png', solid(120, 36, (40, 90, 160)))

# ---------------------------------------------------------------- maps (/a.clazz)
FLOOR, WALL = 1, 10
def height(level):
    i = level - 1
    if i in (9, 21, 25): return 7
    if i in (10, 19, 57, 58, 59, 62, 63, 64): return 11
    if i == 17: return 6
    if i == 18: return 10
    if i in (60, 61): return 5
    return 8
class Map:
    def __init__(self, level, w):
        self.h = height(level); self.w = w
        self.c = [[WALL if x in (0, w - 1) or y in (0, self.h - 1) else FLOOR for x in range(w)] for y in range(self.h)]
    def put(self, x, y, tile):
        self.c[y][x] = tile
        return self
    def data(self):
        return bytes(v for row in self.c for v in row)

maps = {}
# generic maps: floor, walls, the exit (tile 127) on the left wall
for level in [l for l in range(1, 66) if l != 20]:  # level 20 reads entry 11
    m = Map(level, 14)
    m.put(0, m.h // 2, 127)
    maps[level] = m
# park areas: level indexes 0 and 2-8 (entries 1, 3-9): doors to the next and previous park area
parks = [0, 2, 3, 4, 5, 6, 7, 8]
for k, i in enumerate(parks):
    m = Map(i + 1, 14)
    m.put(0, 4, 127)
    m.put(13, 2, 118 + parks[(k + 1) % len(parks)])
    m.put(13, 5, 118 + parks[(k - 1) % len(parks)])
    maps[i + 1] = m
maps[1].put(6, 0, 141)          # door type 11 on the top wall
maps[1].put(10, 3, 63)          # portal: item screen (type 27)
maps[1].put(11, 7, 151)         # exit to area 12, the fishing map (type 12, asks first); back from there at (12,6)
# home: level index 1 (entry 2)
m = Map(2, 14)
m.put(0, 4, 127).put(3, 1, 163).put(5, 1, 164).put(7, 1, 165).put(12, 3, 63)
maps[2] = m
m.put(6, 7, 168)                # door to area 17 (type 17)
# level index 57 (entry 58): item-screen portal (tile 62, type 56) and tile 133 (type 17 when
# arriving from level index 17, else type 9: asks, then the item screen)
maps[58].put(4, 0, 62).put(13, 4, 133)
# the square: level index 10 (entry 11; level 20 reads it too)
m = Map(11, 16)
for k, x in enumerate((2, 5, 8, 11)):
    m.put(x, 1, 69)             # area doors, types 30-33 in this order
m.put(13, 1, 115)               # events (type 10); back from the card hall at (14,1)
m.put(0, 3, 118).put(0, 5, 120).put(0, 7, 121)  # doors to level indexes 0, 2, 3
m.put(0, 9, 127)                # exit
m.put(15, 5, 133)               # confirm-exit tile (type 9)
m.put(14, 7, 98)                # home-invite sign (type 29), below so that C is reached from (14,5)
m.put(2, 9, 147)                # mini-game door (type 49)
m.put(5, 9, 138).put(6, 9, 139)  # food counters (types 36, 37)
m.put(8, 9, 117).put(10, 9, 135).put(12, 9, 136)  # service buildings (types 57, 58, 59)
m.put(14, 9, 116)               # building type 55
maps[11] = m
# fishing: level index 12 (entry 13): water on row 6 with two fishing spots
m = Map(13, 14)
for x in range(1, 13):
    m.put(x, 6, 20)
m.put(4, 6, 97).put(8, 6, 97).put(0, 3, 127)
m.put(5, 6, 100).put(9, 6, 100)  # 100 right of a spot: the angler faces right, to the water (Level type 54)
maps[13] = m
# level index 13 (entry 14): a mini-game door (command 2)
maps[14].put(6, 1, 147)
# own farm: level index 24 (entry 25)
m = Map(25, 20)
m.put(0, 4, 128)                # farm gate out (type 25)
m.put(3, 1, 110)                # house
for x, y in ((3, 2), (10, 2), (3, 4), (10, 4)):
    m.put(x, y, 130)            # 4 plot blocks of 6x2 cells (Farm.plotsPerBlock), not overlapping
m.put(17, 1, 137)               # warehouse (type 28)
m.put(15, 6, 143).put(16, 6, 142).put(17, 6, 144)  # troughs (types 43, 44, 45 with animals)
m.put(2, 6, 145).put(3, 6, 146)  # milk and egg pickups (types 46, 47 with animals)
maps[25] = m
# farm village: level index 25 (entry 26, also the login backdrop)
m = Map(26, 16)
m.put(0, 3, 127)                # exit
m.put(4, 2, 129)                # own farm gate (type 24); row 2, so that arrivals stand below it
m.put(8, 2, 132)                # other farms (type 53)
m.put(12, 1, 131)               # farm shop (type 52)
maps[26] = m
# card-table rooms: level indexes 60, 61 (entries 61, 62): two mini-game doors (command 3)
for level in (61, 62):
    m = Map(level, 14)
    m.put(0, 2, 127).put(4, 1, 147).put(8, 1, 147)
    for x in range(1, 13):
        m.put(x, 4, FLOOR)      # the stand-in server puts players on row 4 (y = 96)
    maps[level] = m
archive('/a.clazz', [(str(l), maps[l].data()) for l in sorted(maps)])

import sys
if __name__ == "__main__":
    import sys
    for l in sorted(maps):
        if '-v' in sys.argv:
            print(l, maps[l].w, maps[l].h)

# ---------------------------------------------------------------- /icons.av (Icons catalogue)
def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b
# items: id, name, type, category, price xu, price luong (iconId = id, no sheet tile, no overlay)
ITEMS = [(1, 'Body', 30, 0, 0, 0), (2, 'Hair', 40, 0, 0, 0), (3, 'Face', 50, 0, 0, 0),
         (4, 'T-shirt', 1, 1, 500, 5), (5, 'Jeans', 2, 1, 1000, 10), (6, 'Hat', 3, 1, 800, 8),
         (7, 'Rose', 60, 8, 200, 2), (8, 'Teddy bear', 60, 8, 300, 3), (9, 'Puppy', -1, 9, 2000, 20),
         # home furniture (categories 10-12, type 0): the home editor's three groups
         (10, 'Table', 0, 10, 1500, 15), (11, 'Bed', 0, 11, 3000, 30), (12, 'Vase', 0, 12, 700, 7),
         # fish (type 70, category 13): the catches of the stand-in's FishingPart
         (13, 'Carp', 70, 13, 100, 1), (14, 'Perch', 70, 13, 200, 2), (15, 'Catfish', 70, 13, 400, 4)]
# sheet tiles (id, sheet, sx, sy, w, h) of items that have one (PacketHandler2 case 85 floats a catch's tile)
SHEET_TILES = {13: (0, 0, 0, 16, 16), 14: (0, 16, 0, 16, 16), 15: (0, 32, 0, 16, 16)}
# building zones (tile type 42): id, title, tag, cells (col, row, 1-based level)
ZONES = [(1, 'Bank', 'Bank', [(14, 3, 11)])]
# shop entries: id, name, category (4, 5: the food counters), price xu, price luong
SHOP = [(1, 'Bread', 4, 100, 1), (2, 'Noodle soup', 4, 200, 2), (3, 'Orange juice', 5, 150, 1),
        (4, 'Coffee', 5, 120, 1)]
cat = struct.pack('>h', len(ITEMS))
for i, name, typ, c, p0, p1 in ITEMS:
    cat += struct.pack('>h', i) + utf(name) + struct.pack('>bhiihhh', typ, c, p0, p1, i, i if i in SHEET_TILES else -1, -1)
cat += struct.pack('>h', len(SHEET_TILES))
for tid in sorted(SHEET_TILES):
    cat += struct.pack('>hbhhhh', tid, *SHEET_TILES[tid])
cat += struct.pack('>h', 0)          # entity templates
# placed entities (level, tileX, tileY, extra, item id): the table that every home starts with
HOME_START = [(2, 9, 5, 1, 10)]
cat += struct.pack('>h', len(HOME_START))
for lvl, tx, ty, ex, iid in HOME_START:
    cat += struct.pack('>bbbbh', lvl, tx, ty, ex, iid)
cat += struct.pack('>h', len(ZONES))
for zid, title, tag, cells in ZONES:
    cat += struct.pack('>h', zid) + utf(title) + utf(tag) + struct.pack('>b', len(cells))
    for col, row, lvl in cells:
        cat += struct.pack('>bbb', col, row, lvl)
cat += struct.pack('>h', len(SHOP))
for sid, name, c, v0, v1 in SHOP:
    cat += struct.pack('>h', sid) + utf(name) + struct.pack('>bii', c, v0, v1)
# marks: gifts (type 60) red, also the sparkles around whoever gets one; clothes (types 1-3) cyan,
# also the parcel of one thrown away
archive('/icons.av', [('catalog', cat)] + [('i%d' % it[0], solid(4, 4, RED) if it[2] == 60 else
                                           solid(8, 8, CYAN) if 1 <= it[2] <= 3 else blank(16, 16)) for it in ITEMS])

# ASCII dump for the README: python3 tools/resources.py --dump
SYM = {FLOOR: '.', WALL: '#', 127: 'X', 20: '~', 100: 'w', 151: 'T', 97: 'F', 63: 'P', 141: 'd', 69: 'A', 115: 'E', 98: 'S',
       133: 'C', 147: 'M', 138: 'f', 139: 'g', 117: '1', 135: '2', 136: '3', 116: 'B', 128: 'G', 110: 'H',
       130: 'p', 137: 'W', 143: 't', 142: 'u', 144: 'v', 145: 'm', 146: 'e', 129: 'O', 132: 'V', 131: 'K',
       163: 'x', 164: 'y', 165: 'z', 62: 'Q', 168: 'D'}
for d in range(9):
    SYM[118 + d] = str(d)
def dump(level):
    m = maps[level]
    return '\n'.join('    ' + ''.join(SYM.get(v, '?') for v in row) for row in m.c)
if __name__ == '__main__' and '--dump' in sys.argv:
    for l in (1, 2, 3, 11, 13, 14, 25, 26, 58, 61):
        print('level %d (index %d), %dx%d:' % (l, l - 1, maps[l].w, maps[l].h))
        print(dump(l))
