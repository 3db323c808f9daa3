#!/usr/bin/env python3
"""A plain stand-in for the payment service's HTTP API, not that service: it signs merchants in
from accounts.json beside it, keeps sessions, signatures and photos in memory, checks and accepts
sales, and simulates installments at each account's monthly fee (price table).
Usage: python3 stubs/payment_server.py PORT   (listens on 127.0.0.1; port 0 takes a free one)
"""
import json, os, re, secrets, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "accounts.json")) as f:
    ACCOUNTS = json.load(f)
SESSIONS, SIGNATURES, PHOTOS, SALES = {}, {}, {}, []
MOBILE = "/api/mobile/v2/"


def luhn(number):
    digits = [int(d) for d in reversed(number)]
    return sum(d if i % 2 == 0 else (d * 2 - 9 if d > 4 else d * 2) for i, d in enumerate(digits)) % 10 == 0


def failure(message, code=1):
    return {"return_code": code, "message": message}


def login(body):
    req = json.loads(body.decode("iso-8859-1"))
    for account in ACCOUNTS:
        if account["email"] == req.get("email") and account["password"] == req.get("password"):
            token = secrets.token_hex(16)
            SESSIONS[token] = account
            reply = {k: v for k, v in account.items() if k not in ("email", "password")}
            return dict(reply, return_code=0, token=token, message="Login efetuado")
    return failure("E-mail ou senha inválidos")


def file_part(content_type, body):
    """The bytes of the multipart part named "file", or None."""
    boundary = re.search(r'boundary="?([^";]+)', content_type or "")
    if not boundary:
        return None
    for part in body.split(b"--" + boundary.group(1).encode()):
        head, _, data = part.partition(b"\r\n\r\n")
        if re.search(rb'name="file"', head):
            return data[:-2] if data.endswith(b"\r\n") else data
    return None


def upload(store, id_key, content_type, body):
    data = file_part(content_type, body)
    if not data:
        return failure("Arquivo ausente ou vazio")
    new_id = secrets.token_hex(8)
    store[new_id] = data
    return {"return_code": 0, "message": "Arquivo recebido", id_key: new_id}


def sale(body):
    req = json.loads(body.decode("iso-8859-1"))
    try:
        amount, installments = float(req.get("amount")), int(req.get("installments"))
    except (TypeError, ValueError):
        return failure("Valor ou parcelas inválidos", 5)
    if req.get("token") not in SESSIONS:
        return failure("Sessão inválida", 2)
    if req.get("signature") not in SIGNATURES:
        return failure("Assinatura não encontrada", 3)
    if req.get("item_photo_id") is not None and req["item_photo_id"] not in PHOTOS:
        return failure("Foto não encontrada", 4)
    if amount <= 0 or not 1 <= installments <= 12:
        return failure("Valor ou parcelas inválidos", 5)
    if req.get("type") == "0":
        if not re.fullmatch(r"\d{12,19}", req.get("card_number") or "") or not luhn(req["card_number"]):
            return failure("Cartão recusado", 6)
    elif req.get("type") == "1":
        if not re.fullmatch(r"(?:[0-9a-fA-F]{2})+", req.get("track1") or ""):
            return failure("Trilha do cartão inválida", 6)
    else:
        return failure("Tipo de transação inválido", 6)
    SALES.append(req)
    return {"return_code": 0,
            "message": "Transação %d aprovada: R$ %.2f em %dx" % (len(SALES), amount, installments)}


def simulation(query):
    email, api_key = query.get("email", [""])[0], query.get("api_key", [""])[0]
    account = next((a for a in ACCOUNTS if a["email"] == email and a["api_key"] == api_key), None)
    if account is None:
        return 401, failure("Chave de API inválida para este e-mail")
    try:
        amount = float(query["amount"][0])
    except (KeyError, ValueError):
        return 400, failure("Valor inválido")
    fee = float(account["installment_fee"]) / 100
    parcelas = []
    for n in range(1, 13):
        value = amount if n == 1 else amount * fee / (1 - (1 + fee) ** -n)
        value = round(value, 2)
        parcelas.append({"quantidade": n, "valor": "%.2f" % value, "total": "%.2f" % (value * n)})
    return 200, {"resposta": {"parcelas": parcelas}}


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, obj):
        # one write: the client reads the body until nothing more is ready
        body = json.dumps(obj).encode("utf-8")
        self.wfile.write(b"HTTP/1.0 %d %s\r\nContent-Type: application/json; charset=utf-8\r\n"
                         b"Content-Length: %d\r\nConnection: close\r\n\r\n%s"
                         % (status, self.responses.get(status, ("",))[0].encode(), len(body), body))

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/api/v1/parcelamento/simulacao.json":
            return self.reply(*simulation(parse_qs(url.query)))
        self.reply(404, failure("Recurso não encontrado: " + url.path))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        path = urlsplit(self.path).path
        if path == MOBILE + "auth":
            return self.reply(200, login(body))
        if path == MOBILE + "transaction/signature":
            return self.reply(200, upload(SIGNATURES, "signature_id", self.headers.get("Content-Type"), body))
        if path == MOBILE + "transaction/item_photo":
            return self.reply(200, upload(PHOTOS, "item_photo_id", self.headers.get("Content-Type"), body))
        if path == MOBILE + "transaction":
            return self.reply(200, sale(body))
        self.reply(404, failure("Recurso não encontrado: " + path))


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()
